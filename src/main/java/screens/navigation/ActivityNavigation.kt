/*
 * Supplies a fixed action-only navigation direction with no arguments, built from a hard-coded
 * action ID.
 */
package screens.navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ActivityNavigation {

    companion object {
        fun getDefaultDirections(): NavDirections =
            ActionOnlyNavDirections(2131361905)
    }
}
