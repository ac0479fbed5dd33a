/*
 * Pairs each ingredient action id with two string arguments, a recipe id and an item string, as a
 * NavDirections value. The companion factories are the only way in, and each returns a private
 * data class typed only as NavDirections. Every read of arguments builds a new Bundle.
 */
package app.recipe.sytavel

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class ModifyIngredientServingDirections private constructor() {
  private data class ActionToModifyIngredientServingOunces(
    val recipeId: String,
    val foodItemServing: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_modify_ingredient_serving_ounces

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both keys must match the ones ModifyIngredientServingFragmentArgs.fromBundle reads, or
        // that parse throws.
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemServing", this.foodItemServing)
        return result
      }
  }

  private data class ActionToProvideIngredient(
    val recipeId: String,
    val foodItemMacrosCalories: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_provide_ingredient

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        // Here the item string goes under foodItemMacrosCalories, not foodItemServing, so a
        // destination parsed by ModifyIngredientServingFragmentArgs would not find it.
        result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
        return result
      }
  }

  private data class ActionToSpecifyIngredientServing(
    val recipeId: String,
    val foodItemServing: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_specify_ingredient_serving

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemServing", this.foodItemServing)
        return result
      }
  }

  companion object {
    /**
     * The factory name lacks the Ounces suffix that the class and its action id carry.
     */
    fun actionToModifyIngredientServing(recipeId: String, foodItemServing: String): NavDirections =
        ActionToModifyIngredientServingOunces(recipeId, foodItemServing)

    fun actionToProvideIngredient(recipeId: String, foodItemMacrosCalories: String): NavDirections =
        ActionToProvideIngredient(recipeId, foodItemMacrosCalories)

    fun actionToSpecifyIngredientServing(recipeId: String, foodItemServing: String): NavDirections
        = ActionToSpecifyIngredientServing(recipeId, foodItemServing)
  }
}
