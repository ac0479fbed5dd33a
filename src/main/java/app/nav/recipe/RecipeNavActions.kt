package app.nav.recipe

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class RecipeNavActions {

    /**
     * Each call builds a new action-only directions object without arguments.
     */
    companion object ActionFactory {
        // resource id of the navigation action
        fun createAction(): NavDirections = ActionOnlyNavDirections(2131362019)
    }
}
