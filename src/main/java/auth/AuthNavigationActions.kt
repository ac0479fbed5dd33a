/*
 * Builds argument-free navigation directions for the two auth destinations, each a new
 * ActionOnlyNavDirections wrapping a fixed action id.
 */
package auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation actions used by [AuthNavigator].
 */
class AuthNavigationActions {

  companion object {
    fun getActionOne(): NavDirections {
      return ActionOnlyNavDirections(2131361926)
    }

    fun getActionTwo(): NavDirections {
      return ActionOnlyNavDirections(2131362002)
    }
  }
}
