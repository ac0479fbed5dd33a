/*
 * Builds NavDirections for three actions out of this screen: one with no arguments and two that
 * each carry one String in a Bundle. The outer constructor and both action classes are private, so
 * callers can only go through the companion functions. Each action compares equal by its argument
 * value, so two directions built from the same string are interchangeable.
 */
package nutritionfacts

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NutritionFactsFragmentDirections private constructor() {

    /**
     * Uses actionToSpecifyFoodItemIdServing and passes foodItemId under the key "foodItemId",
     * which must match the key the destination reads.
     */
    private class SpecifyFoodItemIdServingAction(
            private val foodItemId: String
    ) : NavDirections {
        override val actionId: Int get() {
            return R.id.actionToSpecifyFoodItemIdServing
        }

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            // A new Bundle is built on every read of arguments, so no two callers share one Bundle
            // instance.
            val result = Bundle()
            result.putString("foodItemId", this.foodItemId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as SpecifyFoodItemIdServingAction

            if (foodItemId != other.foodItemId) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash comes only from foodItemId, which keeps it consistent with equals.
            return foodItemId.hashCode()
        }

        override fun toString(): String {
            return "ActionToSpecifyFoodItemIdServing(foodItemId=$foodItemId)"
        }
    }

    companion object {
        /**
         * ActionOnlyNavDirections holds just the action id and supplies an empty arguments Bundle.
         */
        fun noArgsAction(): NavDirections = ActionOnlyNavDirections(R.id.actionToNoArgsFragment)

        fun specifyFoodItemIdServing(foodItemId: String): NavDirections = SpecifyFoodItemIdServingAction(foodItemId)

        fun provideFoodItemAmount(foodItemMacrosCalories: String): NavDirections = ProvideFoodItemAmountAction(foodItemMacrosCalories)
    }

    /**
     * Passes foodItemMacrosCalories under a key of the same name. equals and hashCode use only
     * that string.
     */
    private class ProvideFoodItemAmountAction(
            private val foodItemMacrosCalories: String
    ) : NavDirections {
        override val actionId: Int get() {
            return R.id.actionToProvideFoodItemAmount
        }

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ProvideFoodItemAmountAction

            if (foodItemMacrosCalories != other.foodItemMacrosCalories) return false

            return true
        }

        override fun hashCode(): Int {
            return foodItemMacrosCalories.hashCode()
        }

        override fun toString(): String {
            return "ActionToProvideFoodItemAmount(foodItemMacrosCalories=$foodItemMacrosCalories)"
        }
    }

}
