package screens

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Actions of the screen that holds the weight-entry steps, taken on its controller rather than on
 * the controller of the step itself.
 */
class ScreenNavActions private constructor() {
    companion object {
        /**
         * Closes the weight-entry steps and returns to the dashboard.
         */
        fun navigateToThirdScreenAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_third_screen)
    }
}
