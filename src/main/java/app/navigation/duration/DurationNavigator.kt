/*
 * Moves between duration screens on whatever NavController the provider returns at each call.
 * Forward moves take their directions from DurationNavActions and go through navigateSafely. Back
 * moves pop the stack directly, outside that try/catch. An activity is passed as a JSON string
 * because the duration action carries only a string argument.
 */
package app.navigation.duration

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import activity.ActivityIdState as Activity
import app.activity.serialization.ActivityIdStateDto
import app.navigation.screens.NavControllerProvider
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class DurationNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    fun navigateToDurationPicker() {
        this.navigateSafely(
            this.navControllerProvider.navController,
            DurationNavActions.getDefaultAction()
        )
    }

    fun navigateToActivityDuration(activity: Activity) {
        this.navigateSafely(
            this.navControllerProvider.navController, DurationNavActions.provideActivityDuration(
                Json.encodeToString(ActivityIdStateDto(activity))
            )
        )
    }

    fun navigateBack() {
        this.navControllerProvider.navController.popBackStack()
    }

    // Navigation errors are caught and dropped instead of crashing the screen.
    private fun navigateSafely(
        navController: NavController,
        navDirections: NavDirections
    ) {
        try {
            navController.navigate(navDirections)
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure<Unit>(e)
        }
    }
}
