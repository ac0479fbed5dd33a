/*
 * Builds the NavDirections for the serving screen's outgoing actions. Each private data class
 * pairs a fixed R.id action with one string argument, and the companion functions are the only way
 * to create them. toPopBack carries no arguments.
 */
package app.sytavel

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Navigation directions for [ProvideFoodItemServingFragment].
 */
class ProvideFoodItemServingDirections {

    private data class ActionToProvideFoodItem(
        val foodItemMacrosCalories: String,
    ) : NavDirections {

        override val actionId: Int = R.id.action_provide_food_item

        /**
         * Builds a new Bundle on every read. The key must match the name the destination reads, as
         * ProvideFoodItemServingFragmentArgs.fromBundle does for "foodItemMacrosCalories".
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("foodItemMacrosCalories", foodItemMacrosCalories)
            }
    }

    private data class ActionToProvideFoodItemServingGrams(
        val foodItemMacrosCalories: String,
    ) : NavDirections {

        override val actionId: Int = R.id.action_provide_food_item_serving_grams

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("foodItemMacrosCalories", foodItemMacrosCalories)
            }
    }

    /**
     * Carries the serialized id produced by FoodItemServingNavigator.navigateToSpecifyServing,
     * under the key "foodItemId".
     */
    private data class ActionToSpecifyFoodItemIdServing(
        val foodItemId: String,
    ) : NavDirections {

        override val actionId: Int = R.id.action_specify_food_item_id_serving

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("foodItemId", foodItemId)
            }
    }

    companion object {
        fun toProvideFoodItem(foodItemMacrosCalories: String): NavDirections =
            ActionToProvideFoodItem(foodItemMacrosCalories)

        fun toProvideFoodItemServingGrams(foodItemMacrosCalories: String): NavDirections =
            ActionToProvideFoodItemServingGrams(foodItemMacrosCalories)

        /**
         * ActionOnlyNavDirections carries only the action id and supplies an empty argument
         * Bundle.
         */
        fun toPopBack(): NavDirections = ActionOnlyNavDirections(R.id.action_close_dialog)

        fun toSpecifyFoodItemIdServing(foodItemId: String): NavDirections =
            ActionToSpecifyFoodItemIdServing(foodItemId)
    }
}
