/*
 * Builds an argument-less NavDirections from a fixed action id, creating a new instance on each
 * call.
 */
package app.nav

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavActions {

    companion object {
        fun getDefaultAction(): NavDirections = ActionOnlyNavDirections(2131361900)
    }
}
