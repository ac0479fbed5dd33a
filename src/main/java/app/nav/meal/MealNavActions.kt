/*
 * Gives action-only directions for the home and settings actions through companion functions. The
 * class holds no state.
 */
package app.nav.meal

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class MealNavActions {

    companion object {
        fun homeAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_homeFragment)
        }

        fun settingsAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_global_settingsFragment)
        }
    }
}
