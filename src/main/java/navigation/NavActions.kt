/*
 * Builds the NavDirections for moving between the weight and goals fragments. Each one wraps a
 * navigation-graph action ID and carries no arguments.
 */
package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class NavActions {
    companion object {
        fun navigateToGoalsAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_weightFragment_to_goalsFragment)

        fun navigateToWeightAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_goalsFragment_to_weightFragment)
    }
}
