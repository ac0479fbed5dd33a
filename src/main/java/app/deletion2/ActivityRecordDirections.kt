/*
 * Exposes one factory that wraps the deletion action id in NavDirections carrying no arguments.
 */
package app.deletion2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

public class ActivityRecordDirections {
  public companion object {
    public fun createDeletionAction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createActivityRecordDeletionAction)
  }
}
