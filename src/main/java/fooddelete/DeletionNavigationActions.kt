/*
 * Supplies the one argument-free navigation action for the deletion screen, wrapping a fixed
 * action id.
 */
package fooddelete

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation actions used by [DeletionNavigator].
 */
class DeletionNavigationActions {

  companion object {
    fun getDeletionAction(): NavDirections {
      return ActionOnlyNavDirections(2131362004)
    }
  }
}
