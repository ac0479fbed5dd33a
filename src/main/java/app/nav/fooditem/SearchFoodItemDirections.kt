/*
 * Builds the NavDirections that the food-item search screen uses to leave for four destinations.
 * Three of the actions carry one JSON string each under a fixed Bundle key, and the create action
 * carries no arguments. Callers can only reach the factories in the companion, because the
 * concrete direction classes are private.
 */
package app.nav.fooditem

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class SearchFoodItemDirections private constructor() {

    companion object {
        fun actionToSpecifyFoodItemServing(foodItemServing: String): NavDirections =
            ActionToSpecifyFoodItemServing(foodItemServing)

        fun actionToSpecifyFoodItemIdServing(foodItemId: String): NavDirections =
            ActionToSpecifyFoodItemIdServing(foodItemId)

        /**
         * ActionOnlyNavDirections holds just the action id and supplies an empty argument Bundle.
         */
        fun actionToCreateFoodItem(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toCreateFoodItem)

        fun actionToProvideFoodItemAmount(foodItemMacrosCalories: String): NavDirections =
            ActionToProvideFoodItemAmount(
                foodItemMacrosCalories
            )
    }

    /**
     * As a data class, two directions holding equal strings compare equal. The string is stored as
     * given and is not checked to be valid JSON.
     */
    private data class ActionToSpecifyFoodItemServing(
        val foodItemServing: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toSpecifyFoodItemServing

        override val arguments: Bundle
            get() {
                // A fresh Bundle is built on every read of arguments, so changing a returned
                // Bundle never alters the direction object.
                val result = Bundle()
                // The value is stored under this exact key, and a reader must ask for the same
                // string to get it back.
                result.putString("foodItemServing", foodItemServing)
                return result
            }
    }

    private data class ActionToSpecifyFoodItemIdServing(
        val foodItemId: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toSpecifyFoodItemIdServing

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    private data class ActionToProvideFoodItemAmount(
        val foodItemMacrosCalories: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toProvideFoodItemAmount

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemMacrosCalories", foodItemMacrosCalories)
                return result
            }
    }
}
