/*
 * Exposes a single argument-free NavDirections for the action to the duration screen.
 */
package app.navigation2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class DurationNavigationDirections private constructor() {

    public companion object {
        public fun actionToDuration(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_duration)
    }
}
