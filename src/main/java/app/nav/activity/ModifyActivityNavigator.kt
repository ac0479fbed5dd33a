/*
 * Opens and leaves the activity-modify screens through the NavController that the provider holds,
 * which is read again on every call rather than kept. Both open methods go through navigateSafely,
 * which discards any exception thrown by navigate. A failed navigation therefore leaves the
 * current screen in place and reports nothing to the caller.
 */
package app.nav.activity

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.activity.Activity
import app.activity.serialization.IdDto
import app.navigation.screens.NavControllerProvider
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ModifyActivityNavigator(
  private val navControllerProvider: NavControllerProvider,
) {

  fun openDefaultModify() = navigateSafely(
      navController = navControllerProvider.navController,
      navDirections = ModifyActivityNavDirections.defaultAction(),
  )

  /**
   * The id is wrapped in IdDto and encoded to JSON, so the destination receives JSON text rather
   * than the raw id.
   */
  fun openActivityDetails(activity: Activity) = navigateSafely(
      navController = navControllerProvider.navController,
      navDirections = ModifyActivityNavDirections.actionToModifyActivity(
          Json.encodeToString(IdDto(activity.id))
      )
  )

  /**
   * Unlike the open methods, this call is not wrapped in runCatching, and the Boolean from
   * popBackStack is dropped.
   */
  fun goBack() {
    val navController = navControllerProvider.navController
    navController.popBackStack()
  }

  private fun navigateSafely(
    navController: NavController,
    navDirections: NavDirections,
  ) {
    // navigation failures are ignored
    runCatching { navController.navigate(navDirections) }
  }
}
