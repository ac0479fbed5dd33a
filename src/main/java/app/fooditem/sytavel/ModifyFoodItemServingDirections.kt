/*
 * Pairs each navigation action id with its single string argument as a NavDirections value that
 * NavController.navigate consumes. The private constructor blocks instances, so callers use the
 * companion factories, which expose the private data classes only as NavDirections. Each arguments
 * getter builds a fresh Bundle on every read.
 */
package app.fooditem.sytavel

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class ModifyFoodItemServingDirections private constructor() {
  private data class ActionToModifyFoodItemServingOunces(
    val foodItemServing: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_modify_food_item_serving_ounces

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // This key must match the one ModifyFoodItemServingFragmentArgs.fromBundle reads, or that
        // parse throws for a missing argument.
        result.putString("foodItemServing", this.foodItemServing)
        return result
      }
  }

  private data class ActionToProvideFoodItem(
    val foodItemMacrosCalories: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_provide_food_item

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Only this action uses the foodItemMacrosCalories key; the other two put their string
        // under foodItemServing.
        result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
        return result
      }
  }

  private data class ActionToSpecifyFoodItemServing(
    val foodItemServing: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_specify_food_item_serving

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("foodItemServing", this.foodItemServing)
        return result
      }
  }

  companion object {
    /**
     * The factory name lacks the Ounces suffix that the class and its action id carry.
     */
    fun actionToModifyFoodItemServing(foodItemServing: String): NavDirections =
        ActionToModifyFoodItemServingOunces(foodItemServing)

    fun actionToProvideFoodItem(foodItemMacrosCalories: String): NavDirections =
        ActionToProvideFoodItem(foodItemMacrosCalories)

    fun actionToSpecifyFoodItemServing(foodItemServing: String): NavDirections =
        ActionToSpecifyFoodItemServing(foodItemServing)
  }
}
