/*
 * Turns user intents on an activity record into navigation calls on the controller held by the
 * provider. Most methods build directions through ActivityRecordActions and pass them through
 * navigateCatching.
 */
package app.activity.navigation2

import activityrecord.ActivityRecordIdDto
import app.navigation.screens.NavControllerProvider
import app.summary.ActivityRecordItem
import kotlinx.serialization.json.Json
import androidx.navigation.NavDirections

class ActivityRecordNavigator(private val navControllerProvider: NavControllerProvider) {
    /**
     * Any exception thrown by navigate is caught and discarded. A failed navigation leaves the
     * current screen in place and gives the caller no signal.
     */
    private fun navigateCatching(action: NavDirections) {
        runCatching { navControllerProvider.navController.navigate(action) }
    }

    fun navigateToDeleteActivityRecord(activityRecord: ActivityRecordItem) {
        navigateCatching(
            ActivityRecordActions.deleteActivityRecord(
                activityRecordId = Json.Default.encodeToString(ActivityRecordIdDto.serializer(), ActivityRecordIdDto(activityRecord.id))
            )
        )
    }

    fun navigateToDiary() {
        navigateCatching(
            ActivityRecordActions.openDiary()
        )
    }

    fun navigateToSettings() {
        navigateCatching(
            ActivityRecordActions.openSettings()
        )
    }

    /** The list of the favourite activities, from which one is recorded. */
    fun navigateToFavorites() {
        // This navigates by destination id without the catching wrapper, so an exception from
        // navigate reaches the caller.
        navControllerProvider.navController.navigate(com.talvitra.R.id.activityFavoritesFragment)
    }

    fun navigateToModifyDuration(activityRecord: ActivityRecordItem) {
        navigateCatching(
            ActivityRecordActions.modifyDuration(
                activityRecordId = Json.Default.encodeToString(ActivityRecordIdDto.serializer(), ActivityRecordIdDto(activityRecord.id))
            )
        )
    }
}
