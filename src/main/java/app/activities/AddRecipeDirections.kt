package app.activities

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Not instantiable; the action leads from the recipe list, reached first when a recipe is added,
 * to the portions of the new recipe.
 */
internal class AddRecipeDirections private constructor() {
  companion object {
    public fun toSpecifyRecipePortions(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_specify_recipe_portions)
  }
}
