/*
 * Builds navigation directions for the food item amount and serving screens. The companion holds
 * one FoodItemActionsFactory, whose three methods each wrap a single foodItemId string in a
 * private NavDirections class. These classes differ from one another only in their action id.
 * Every action puts the value under the same foodItemId key, so the receiving screens read one key
 * whatever route led there. MellaRenNavigator picks which of the three to build.
 */
package fooditems

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class FoodItemNavActions {

    companion object {
        /**
         * One instance for all callers; the internal constructor keeps other modules from creating
         * more.
         */
        val actions = FoodItemActionsFactory()
    }

    class FoodItemActionsFactory internal constructor() {
        /**
         * These factories take the id as an already encoded string. MellaRenNavigator passes JSON
         * of IdDto, not the raw id.
         */
        fun provideFoodItemIdAmount(foodItemId: String): NavDirections {
            // The string is stored as given; nothing here parses or checks the JSON.
            return ActionToProvideFoodItemIdAmount(foodItemId)
        }

        fun specifyFoodItemAmount(foodItemId: String): NavDirections {
            return ActionToSpecifyFoodItemAmount(foodItemId)
        }

        fun specifyFoodItemIdServing(foodItemId: String): NavDirections {
            return ActionToSpecifyFoodItemIdServing(foodItemId)
        }
    }

    private class ActionToProvideFoodItemIdAmount(private val foodItemId: String) : NavDirections {

        override val actionId: Int get() {
            return R.id.action_to_provideFoodItemIdAmount
        }

        /**
         * Rebuilt on each access, so a caller changing the Bundle does not alter the action.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("foodItemId", this.foodItemId)
            return result
        }

        /**
         * Equality and hashing use foodItemId alone, so two actions of this class built from the
         * same encoded string are equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToProvideFoodItemIdAmount) return false

            val that = other as ActionToProvideFoodItemIdAmount?

            if (if (this.foodItemId != null) this.foodItemId != that!!.foodItemId else that!!.foodItemId != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (this.foodItemId != null) this.foodItemId.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "ActionToProvideFoodItemIdAmount(" +
                    "foodItemId=" + this.foodItemId +
                    ")"
        }
    }

    private class ActionToSpecifyFoodItemAmount(private val foodItemId: String) : NavDirections {

        /**
         * Only this id sets this action apart from the other two, whose Bundles are identical for
         * the same input.
         */
        override val actionId: Int get() {
            return R.id.action_to_specifyFoodItemAmount
        }

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("foodItemId", this.foodItemId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToSpecifyFoodItemAmount) return false

            val that = other as ActionToSpecifyFoodItemAmount?

            if (if (this.foodItemId != null) this.foodItemId != that!!.foodItemId else that!!.foodItemId != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (this.foodItemId != null) this.foodItemId.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "ActionToSpecifyFoodItemAmount(" +
                    "foodItemId=" + this.foodItemId +
                    ")"
        }
    }

    private class ActionToSpecifyFoodItemIdServing(private val foodItemId: String) : NavDirections {

        override val actionId: Int get() {
            return R.id.action_to_specifyFoodItemIdServing
        }

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("foodItemId", this.foodItemId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The is-check rejects the other two action classes even when they carry the same
            // foodItemId.
            if (other !is ActionToSpecifyFoodItemIdServing) return false

            val that = other as ActionToSpecifyFoodItemIdServing?

            if (if (this.foodItemId != null) this.foodItemId != that!!.foodItemId else that!!.foodItemId != null) return false

            return true
        }

        /**
         * Single field, so the hash equals foodItemId.hashCode().
         */
        override fun hashCode(): Int {
            var result = if (this.foodItemId != null) this.foodItemId.hashCode() else 0
            return result
        }

        override fun toString(): String {
            // Prints the encoded string exactly as it was passed in.
            return "ActionToSpecifyFoodItemIdServing(" +
                    "foodItemId=" + this.foodItemId +
                    ")"
        }
    }
}
