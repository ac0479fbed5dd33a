/*
 * Opens the diary screen through the current NavController and drops any exception navigation
 * throws, such as a destination that cannot be reached from where the user is now.
 */
package app.navigation4

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.activity.navigation2.ActivityRecordActions
import app.navigation.screens.NavControllerProvider

class MealEntriesNavigator(
    private val navControllerProvider: NavControllerProvider
) {
    private fun NavController.navigateSafely(
        navDirections: NavDirections,
    ) {
        // runCatching discards the failure, so the caller gets no signal and the user stays on the
        // current screen.
        runCatching { navigate(navDirections) }
    }


    fun navigateToDirections() {
        // The destination is fixed: every call targets openDiary.
        val destination = ActivityRecordActions.openDiary()
        navControllerProvider.navController.navigateSafely(
            navDirections = destination
        )
    }
}
