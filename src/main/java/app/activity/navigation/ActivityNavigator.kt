/*
 * Turns activity requests into navigation calls on the controller taken from the provider at each
 * call. Delete and modify wrap the activity id in IdDto and encode it to JSON text with the
 * default Json instance. The receiving screen therefore gets JSON text as activityId, not the bare
 * id.
 */
package app.activity.navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider
import app.activity.Activity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.activity.serialization.IdDto

class ActivityNavigator(
    private val navControllerProvider: NavControllerProvider,
) {

    /** Navigates to the given directions, ignoring any exception thrown by the navigation. */
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        // Any exception from navigate is caught and dropped, for example an action that the
        // current destination does not know. A failed move leaves the screen as it is.
        runCatching {
            navDirections.let {
                navigate(it)
            }
        }
    }

    fun navigateUp() {
        navControllerProvider.navController.navigateUp()
    }

    fun openDeleteActivity(activity: Activity) {
        navControllerProvider.navController.navigateSafely(
            ActivityActions.actionToDeleteActivity(
                Json.encodeToString(
                    IdDto(activity.id)
                )
            )
        )
    }

    fun openModifyActivity(activity: Activity) {
        navControllerProvider.navController.navigateSafely(
            ActivityActions.actionToModifyActivity(
                Json.encodeToString(
                    IdDto(activity.id)
                )
            )
        )
    }

    fun openDefaultScreen() {
        navControllerProvider.navController.navigateSafely(
            ActivityActions.actionToDefault()
        )
    }
}
