/*
 * Builds NavDirections for food item destinations through companion factory functions; the class
 * itself cannot be instantiated. Actions without data use ActionOnlyNavDirections with no
 * arguments. The four actions that carry a string are private classes that put it in a Bundle
 * under a fixed key and compare equal when their strings match.
 */
package app.food.screens

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class FoodItemDirections private constructor() {
    companion object {
        /**
         * Each call returns a new instance, and ActionOnlyNavDirections compares by action id, so
         * two results of the same function are equal.
         */
        fun searchFoodItemsAction(): NavDirections = ActionOnlyNavDirections(R.id.searchFoodItemsAction)

        fun foodItemDetailsAction(): NavDirections = ActionOnlyNavDirections(R.id.foodItemDetailsAction)

        fun editFoodItemAction(): NavDirections = ActionOnlyNavDirections(R.id.editFoodItemAction)

        fun deleteFoodItemAction(): NavDirections = ActionOnlyNavDirections(R.id.deleteFoodItemAction)

        fun shareFoodItemAction(): NavDirections = ActionOnlyNavDirections(R.id.shareFoodItemAction)

        fun provideFoodItemMacrosAction(foodItemMacrosCalories: String): NavDirections =
            ProvideFoodItemMacrosAction(foodItemMacrosCalories)

        fun provideFoodItemIdAmountAction(foodItemId: String): NavDirections =
            ProvideFoodItemIdAmountAction(foodItemId)

        fun specifyFoodItemServingAction(): NavDirections =
            ActionOnlyNavDirections(R.id.specifyFoodItemServingAction)

        fun specifyFoodItemAmountAction(foodItemId: String): NavDirections =
            SpecifyFoodItemAmountAction(foodItemId)

        fun specifyFoodItemIdServingAction(foodItemId: String): NavDirections =
            SpecifyFoodItemIdServingAction(foodItemId)
    }

    /**
     * Wraps the string for provideFoodItemMacrosAction and passes it to the destination under the
     * key foodItemMacrosCalories.
     */
    private class ProvideFoodItemMacrosAction(
        private val macrosCalories: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.provideFoodItemMacrosAction

        /**
         * A new Bundle is built on every read, so a caller that changes the returned bundle does
         * not change this direction.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("foodItemMacrosCalories", macrosCalories)
        }

        /**
         * Identity is checked first; after that only another instance of this class with an equal
         * string matches. For example, two instances wrapping "a" are equal and have the same hash
         * code.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProvideFoodItemMacrosAction) return false

            if (macrosCalories != other.macrosCalories) return false
            return true
        }

        /**
         * Hashes only the string, which keeps it consistent with equals.
         */
        override fun hashCode(): Int {
            return macrosCalories.hashCode()
        }

        override fun toString(): String {
            return "ActionToProvideFoodItemAmount(foodItemMacrosCalories=$macrosCalories)"
        }
    }

    /**
     * Carries a food item id under the key foodItemId for provideFoodItemIdAmountAction; equality
     * and hash depend on the id alone.
     */
    private class ProvideFoodItemIdAmountAction(
        private val foodItemId: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.provideFoodItemIdAmountAction

        override val arguments: Bundle get() = Bundle().apply {
            putString("foodItemId", foodItemId)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProvideFoodItemIdAmountAction) return false

            if (foodItemId != other.foodItemId) return false
            return true
        }

        override fun hashCode(): Int {
            return foodItemId.hashCode()
        }

        override fun toString(): String {
            return "ActionToProvideFoodItemIdAmount(foodItemId=$foodItemId)"
        }
    }

    /**
     * Has the same shape as the class above but is bound to specifyFoodItemAmountAction, so an
     * instance never equals a ProvideFoodItemIdAmountAction with the same id.
     */
    private class SpecifyFoodItemAmountAction(
        private val foodItemId: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.specifyFoodItemAmountAction

        override val arguments: Bundle get() = Bundle().apply {
            putString("foodItemId", foodItemId)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SpecifyFoodItemAmountAction) return false

            if (foodItemId != other.foodItemId) return false
            return true
        }

        override fun hashCode(): Int {
            return foodItemId.hashCode()
        }

        override fun toString(): String {
            return "ActionToSpecifyFoodItemAmount(foodItemId=$foodItemId)"
        }
    }

    /**
     * Bound to specifyFoodItemIdServingAction; the is-check in equals keeps it apart from the
     * other id-carrying directions even when the ids are equal.
     */
    private class SpecifyFoodItemIdServingAction(
        private val foodItemId: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.specifyFoodItemIdServingAction

        override val arguments: Bundle get() = Bundle().apply {
            putString("foodItemId", foodItemId)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SpecifyFoodItemIdServingAction) return false

            if (foodItemId != other.foodItemId) return false
            return true
        }

        override fun hashCode(): Int {
            return foodItemId.hashCode()
        }

        override fun toString(): String {
            return "ActionToSpecifyFoodItemIdServing(foodItemId=$foodItemId)"
        }
    }
}
