/*
 * Builds NavDirections for three food item destinations, each carrying one string under the key
 * "foodItemId". The companion factories hide the private action classes, so callers see only the
 * NavDirections interface. Receiving args classes, such as
 * ModifyFoodItemIdServingFragmentArgs.fromBundle, read the same key.
 */
package app.fooditem.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class NavigationDirections {

    companion object {

        fun actionToModifyFoodItemIdServingGrams(
            foodItemId: String,
        ): NavDirections = ActionToModifyFoodItemIdServingGrams(
            foodItemId
        )

        fun actionToSpecifyFoodItemIdServing(
            foodItemId: String,
        ): NavDirections = ActionToSpecifyFoodItemIdServing(
            foodItemId
        )

        fun actionToModifyFoodItem(
            foodItemId: String,
        ): NavDirections = ActionToModifyFoodItem(
            foodItemId
        )
    }

    /**
     * As data classes, two actions with an equal foodItemId compare equal.
     */
    private data class ActionToModifyFoodItemIdServingGrams(
        private val foodItemId: String,
    ) : NavDirections {

        /**
         * The action id must exist in the navigation graph reachable from the current destination,
         * or NavController.navigate rejects it.
         */
        override val actionId: Int = R.id.actionToModifyFoodItemIdServingGrams

        override val arguments: Bundle
            get() {
                // Every read of arguments builds a new Bundle, so a caller can change one without
                // affecting this action.
                val result = Bundle()
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    private data class ActionToSpecifyFoodItemIdServing(
        private val foodItemId: String,
    ) : NavDirections {

        override val actionId: Int = R.id.actionToSpecifyFoodItemIdServing

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    private data class ActionToModifyFoodItem(
        private val foodItemId: String,
    ) : NavDirections {

        override val actionId: Int = R.id.actionToModifyFoodItem

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemId", foodItemId)
                return result
            }
    }
}
