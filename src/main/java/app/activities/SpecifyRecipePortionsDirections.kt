/*
 * Builds NavDirections objects: defaultAction returns an action with no arguments, and
 * actionToSpecifyRecipePortions returns one that carries a recipe id under the Bundle key
 * recipeId. Only the companion functions create them, since both the outer constructor and the
 * direction class are private.
 */
package app.activities

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

public class SpecifyRecipePortionsDirections private constructor() {
  private class ActionToSpecifyRecipePortions(
    private val recipeId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_SpecifyRecipePortions

    override val arguments: Bundle
      get() {
        // Each read builds a fresh Bundle holding only recipeId.
        val result = Bundle()
        result.putString("recipeId", this.recipeId)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // The exact class must match; after that, equality and hashCode both rest on recipeId alone.
      if (other?.javaClass != javaClass) return false

      other as ActionToSpecifyRecipePortions

      if (recipeId != other.recipeId) return false

      return true
    }

    override fun hashCode(): Int {
      return recipeId.hashCode()
    }

    override fun toString(): String {
      return "ActionToSpecifyRecipePortions(recipeId=$recipeId)"
    }
  }

  public companion object {
    public fun defaultAction(): NavDirections =
        ActionOnlyNavDirections(R.id.default_action)

    public fun actionToSpecifyRecipePortions(recipeId: String): NavDirections =
        ActionToSpecifyRecipePortions(recipeId)
  }
}
