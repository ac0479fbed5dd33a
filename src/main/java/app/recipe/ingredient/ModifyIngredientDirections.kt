/*
 * Builds the NavDirections for the three recipe-ingredient actions that IngredientNavigator uses.
 * Each companion function wraps the two serialized ids in its own private class. That class pairs
 * a fixed action id with a Bundle holding recipeId and foodItemId. The three classes share one
 * shape, differ in action id and toString text, and each compares by both strings.
 */
package app.recipe.ingredient

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Class for constructing [NavDirections] of the recipe ingredient screens.
 *
 */
class ModifyIngredientDirections {

 /**
  * Callers only see NavDirections; the concrete classes are private to ModifyIngredientDirections.
  */
 companion object {

    /**
     * Retrieve a [NavDirections] instance representing the action.
     *
     * @param recipeId Serialized recipe id.
     * @param foodItemId Serialized food item id.
     * @return NavDirections
     */
    fun modifyIngredient(
      recipeId: String,
      foodItemId: String
    ): NavDirections = ActionToModifyIngredient(recipeId, foodItemId)

    /**
     * Retrieve a [NavDirections] instance representing the action.
     *
     * @param recipeId Serialized recipe id.
     * @param foodItemId Serialized food item id.
     * @return NavDirections
     */
    fun modifyIngredientOunces(
      recipeId: String,
      foodItemId: String
    ): NavDirections = ActionToModifyIngredientIdServingOunces(recipeId, foodItemId)

    /**
     * Retrieve a [NavDirections] instance representing the action.
     *
     * @param recipeId Serialized recipe id.
     * @param foodItemId Serialized food item id.
     * @return NavDirections
     */
    fun specifyIngredientServing(
      recipeId: String,
      foodItemId: String
    ): NavDirections = ActionToSpecifyIngredientIdServing(recipeId, foodItemId)
  }

  private class ActionToModifyIngredient(
    val recipeId: String,
    val foodItemId: String
  ) : NavDirections {

    override val actionId: Int = R.id.action_to_modifyIngredientFragment


    /**
     * A new Bundle is built on each read with keys recipeId and foodItemId, the names
     * ModifyIngredientFragmentArgs.fromBundle checks. Renaming a key on one side only makes
     * fromBundle throw.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemId", this.foodItemId)
        return result
      }


    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Runtime classes are compared, so an ActionToSpecifyIngredientIdServing holding the same
      // two strings is still not equal to this one.
      if (other == null || this::class != other::class) return false

      other as ActionToModifyIngredient

      if (recipeId != other.recipeId) return false
      if (foodItemId != other.foodItemId) return false

      return true
    }

    override fun hashCode(): Int {
      // Mixes both fields as 31 * recipeId.hashCode() + foodItemId.hashCode(). For recipeId "a"
      // (97) and foodItemId "b" (98) that is 3007 + 98 = 3105, while the swapped pair gives 3135.
      // Int overflow just wraps.
      var result = recipeId.hashCode()
      result = 31 * result + foodItemId.hashCode()
      return result
    }

    override fun toString(): String {
      return "ActionToModifyIngredient(recipeId=$recipeId, foodItemId=$foodItemId)"
    }
  }

  /**
   * Same two-string shape as ActionToModifyIngredient, sent with the serving action id instead.
   */
  private class ActionToSpecifyIngredientIdServing(
    val recipeId: String,
    val foodItemId: String
  ) : NavDirections {

    override val actionId: Int = R.id.action_to_specifyIngredientId_serving


    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemId", this.foodItemId)
        return result
      }




    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // As in ActionToModifyIngredient, exact class comparison keeps the three action types from
      // ever equalling each other.
      if (other == null || this::class != other::class) return false

      other as ActionToSpecifyIngredientIdServing

      if (recipeId != other.recipeId) return false
      if (foodItemId != other.foodItemId) return false

      return true
    }

    override fun hashCode(): Int {
      var result = recipeId.hashCode()
      result = 31 * result + foodItemId.hashCode()
      return result
    }

    override fun toString(): String {
      return "ActionToSpecifyIngredientIdServing(recipeId=$recipeId, foodItemId=$foodItemId)"
    }
  }

  /**
   * Same shape again, bound to the ounces action id; modifyIngredientOunces is the only factory
   * that builds it.
   */
  private class ActionToModifyIngredientIdServingOunces(
    val recipeId: String,
    val foodItemId: String
  ) : NavDirections {

    override val actionId: Int = R.id.action_to_modifyIngredientId_servingOunces

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        result.putString("foodItemId", this.foodItemId)
        return result
      }



    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ActionToModifyIngredientIdServingOunces

      if (recipeId != other.recipeId) return false
      if (foodItemId != other.foodItemId) return false

      return true
    }

    override fun hashCode(): Int {
      var result = recipeId.hashCode()
      result = 31 * result + foodItemId.hashCode()
      return result
    }

    override fun toString(): String {
      return "ActionToModifyIngredientIdServingOunces(recipeId=$recipeId, foodItemId=$foodItemId)"
    }
  }
}
