/*
 * Supplies argument-free NavDirections for two navigation action ids, and each call builds a new
 * object.
 */
package app.navigation.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavDestinations {
    companion object {
        fun homeAction(): NavDirections = ActionOnlyNavDirections(2131361996)

        fun detailAction(): NavDirections = ActionOnlyNavDirections(2131362017)
    }
}
