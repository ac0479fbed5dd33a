package ui.deletion

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class DeletionNavDirections {
    companion object {
        /**
         * The action carries no arguments, only the action id.
         */
        fun getDeletionAction(): NavDirections = ActionOnlyNavDirections(R.id.action_deletion)
    }
}
