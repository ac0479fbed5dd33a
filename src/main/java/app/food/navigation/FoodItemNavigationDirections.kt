/*
 * Builds navigation directions for the food item screens. Three private direction types each pair
 * a fixed action id with a bundle that holds the food item id under the key foodItemId. The
 * companion's factory functions are the only way to create them from outside. The item-free route
 * uses a plain action-only direction instead.
 */
package app.food.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class FoodItemNavigationDirections {
	private data class ActionToProvideFoodItemIdServingOunces(val foodItemId: String) :
		NavDirections {
		override val actionId: Int = R.id.action_to_provide_servingOunces
		
		/**
		 * The bundle is built anew on every read, so no two readers share one instance.
		 */
		override val arguments: Bundle
			get() : Bundle = Bundle().apply { putString("foodItemId", foodItemId) }
	}
	
	private data class ActionToSpecifyFoodItemIdServing(val foodItemId: String) : NavDirections {
		override val actionId: Int = R.id.action_to_specify_serving
		
		override val arguments: Bundle
			get() : Bundle = Bundle().apply { putString("foodItemId", foodItemId) }
	}
	
	private data class ActionToModifyFoodItem(val foodItemId: String) : NavDirections {
		override val actionId: Int = R.id.action_to_modify_food_item
		
		override val arguments: Bundle
			get() : Bundle = Bundle().apply { putString("foodItemId", foodItemId) }
	}
	
	companion object Actions {
		fun actionToModifyFoodItem(foodItemId: String): NavDirections = ActionToModifyFoodItem(foodItemId)
		
		fun actionToProvideServingOunces(foodItemId: String): NavDirections = ActionToProvideFoodItemIdServingOunces(foodItemId)
		
		fun actionWithoutFoodItem(): NavDirections = ActionOnlyNavDirections(R.id.action_without_food_item)
		
		fun actionToSpecifyServing(foodItemId: String): NavDirections = ActionToSpecifyFoodItemIdServing(foodItemId)
	}
}
