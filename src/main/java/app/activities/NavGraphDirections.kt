package app.activities

import com.talvitra.R
import l1.ActionOnlyNavDirections
import l1.NavDirections

/**
 * Not instantiable; action() yields a navigation action with no arguments.
 */
internal class NavGraphDirections private constructor() {
  companion object {
    public fun action(): NavDirections = ActionOnlyNavDirections(R.id.action)
  }
}
