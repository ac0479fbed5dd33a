/*
 * Supplies argument-free navigation directions for the recipe screens, each wrapping one fixed
 * action id so callers need not handle resource ids.
 */
package app.navigation3

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class RecipeNavActions {
    companion object {
        fun toIngredientList(): NavDirections = ActionOnlyNavDirections(R.id.action_to_ingredientList)

        fun toIngredientAmount(): NavDirections = ActionOnlyNavDirections(R.id.action_to_ingredientAmount)

        fun toRecipeDetails(): NavDirections = ActionOnlyNavDirections(R.id.action_to_recipeDetails)
    }
}
