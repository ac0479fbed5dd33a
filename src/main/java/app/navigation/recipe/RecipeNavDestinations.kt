/*
 * Supplies argument-free NavDirections for the same two action ids that NavDestinations uses, and
 * each call builds a new object.
 */
package app.navigation.recipe

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class RecipeNavDestinations {
    companion object {
        fun homeAction(): NavDirections = ActionOnlyNavDirections(2131361996)

        fun detailAction(): NavDirections = ActionOnlyNavDirections(2131362017)
    }
}
