/*
 * Builds argument-free NavDirections for the R.id.action_deletion navigation action.
 */
package ui.deletion

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class DeletionNavDirections {
    companion object {
        fun getDeletionAction(): NavDirections = ActionOnlyNavDirections(R.id.action_deletion)
    }
}
