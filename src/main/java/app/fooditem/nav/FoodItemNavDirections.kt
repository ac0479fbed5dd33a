/*
 * Builds NavDirections for the food-item screens through companion factories. Each factory returns
 * either an ActionOnlyNavDirections that carries no arguments, or a private data class holding a
 * food item id. Each data class pairs a fixed action resource id with a Bundle that stores the id
 * under the key foodItemId. That Bundle is rebuilt on every read of arguments.
 */
package app.fooditem.nav

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Cannot be instantiated; callers use only the companion factories.
 */
public class FoodItemNavDirections private constructor() {
    /**
     * As a data class, two directions with the same id compare equal.
     */
    private data class ActionToDeleteFoodItem(
        public val foodItemId: String,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_to_delete_food_item

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                // Destinations read the id back by this key;
                // ProvideFoodItemIdAmountFragmentArgs.fromBundle, for one, requires it.
                result.putString("foodItemId", this.foodItemId)
                return result
            }
    }

    private data class ActionToModifyFoodItem(
        public val foodItemId: String,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_to_modify_food_item

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemId", this.foodItemId)
                return result
            }
    }

    private data class ActionToProvideFoodItemIdServing(
        public val foodItemId: String,
    ) : NavDirections {
        public override val actionId: Int = R.id.action_to_provide_food_item_id_serving

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemId", this.foodItemId)
                return result
            }
    }

    public companion object {
        public fun actionNoArgs(): NavDirections = ActionOnlyNavDirections(R.id.action_no_args)

        public fun actionToDeleteFoodItem(foodItemId: String): NavDirections =
                ActionToDeleteFoodItem(foodItemId)

        public fun actionToModifyFoodItem(foodItemId: String): NavDirections =
                ActionToModifyFoodItem(foodItemId)

        public fun actionToProvideFoodItemIdServing(foodItemId: String): NavDirections =
                ActionToProvideFoodItemIdServing(foodItemId)
    }
}
