/*
 * Builds the NavDirections objects for the four ingredient navigation actions, each pairing a
 * fixed action id from R with a Bundle of string arguments. Callers reach them only through the
 * companion factories, since the concrete classes are private, and IngredientNavigator fills those
 * strings with JSON-encoded ids and food data. The Bundle is rebuilt on every read of arguments,
 * so each read returns a fresh Bundle holding the current field values.
 */
package app.navigation.ingredient

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import com.talvitra.R

class IngredientDirections {
  /**
   * ProvideIngredientServingFragmentArgs reads these same two keys, so renaming either key here
   * breaks that lookup; as a data class, two instances with equal strings compare equal.
   */
  private data class ActionToProvideIngredient(
    private val recipeId: String,
    private val foodItemMacrosCalories: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_provide_ingredient

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
        return result
      }
  }

  /**
   * Writes the same two keys as ActionToProvideIngredient, so only the action id differs between
   * them.
   */
  private data class ActionToProvideIngredientServingGrams(
    private val recipeId: String,
    private val foodItemMacrosCalories: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_provide_ingredient_serving_grams

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
        return result
      }
  }

  private data class ActionToSelectIngredient(
    private val recipeId: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_select_ingredient

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        return result
      }
  }

  /**
   * Sends a food item id under the key foodItemId instead of the full macros-and-calories payload.
   */
  private data class ActionToSpecifyIngredientIdServing(
    private val recipeId: String,
    private val foodItemId: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_specify_ingredient_id_serving

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemId", this.foodItemId)
        return result
      }
  }

  public companion object {
    @CheckResult
    public fun actionToProvideIngredient(recipeId: String, foodItemMacrosCalories: String):
        NavDirections = ActionToProvideIngredient(recipeId, foodItemMacrosCalories)

    @CheckResult
    public fun actionToProvideIngredientServingGrams(recipeId: String, foodItemMacrosCalories:
        String): NavDirections = ActionToProvideIngredientServingGrams(recipeId,
        foodItemMacrosCalories)

    @CheckResult
    public fun actionToSelectIngredient(recipeId: String): NavDirections =
        ActionToSelectIngredient(recipeId)

    @CheckResult
    public fun actionToSpecifyIngredientIdServing(recipeId: String, foodItemId: String):
        NavDirections = ActionToSpecifyIngredientIdServing(recipeId, foodItemId)
  }
}
