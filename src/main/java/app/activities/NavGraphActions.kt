/*
 * Exposes two navigation actions without arguments, each wrapping one resource id in
 * ActionOnlyNavDirections; the class itself cannot be instantiated.
 */
package app.activities

import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

internal class NavGraphActions private constructor() {
  companion object {
    public fun firstAction(): NavDirections =
        ActionOnlyNavDirections(R.id.first_action)

    public fun secondAction(): NavDirections =
        ActionOnlyNavDirections(R.id.second_action)
  }
}
