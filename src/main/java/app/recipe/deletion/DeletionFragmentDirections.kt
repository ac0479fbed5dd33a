/*
 * Builds the navigation action from the deletion screen to the recipe list. The private
 * constructor leaves only the companion factory.
 */
package app.recipe.deletion

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class DeletionFragmentDirections private constructor() {

    companion object {

        @JvmStatic
        fun actionDeletionFragmentToRecipeList(): NavDirections = ActionOnlyNavDirections(R.id.action_deletionFragment_to_recipeList)
    }

}
