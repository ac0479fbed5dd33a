/*
 * Offers one navigation action without arguments through its companion; the private constructor
 * prevents instances.
 */
package app.activities

import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

internal class NavGraphDirections private constructor() {
  companion object {
    public fun action(): NavDirections = ActionOnlyNavDirections(R.id.action)
  }
}
