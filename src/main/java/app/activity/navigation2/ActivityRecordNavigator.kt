package app.activity.navigation2

import activityrecord.ActivityRecordIdDto
import app.navigation.screens.NavControllerProvider
import app.summary.ActivityRecordItem
import kotlinx.serialization.json.Json as c_2
import androidx.navigation.NavController as H_2
import androidx.navigation.NavDirections as g0_2

class ActivityRecordNavigator(private val navControllerProvider: NavControllerProvider) {
    /**
     * Navigation failures are caught and dropped, so callers never see an exception from a
     * rejected action.
     */
    private fun H_2.navigate(action: g0_2) {
        runCatching { navigate(action) }
    }

    private fun navigateCatching(action: g0_2) {
        runCatching { navControllerProvider.navController.navigate(action) }
    }

    /**
     * The raw id is wrapped in ActivityRecordIdDto and turned into a string with that type's
     * serializer. The receiver must decode it with the same serializer.
     */
    fun navigateToDeleteActivityRecord(activityRecord: ActivityRecordItem) {
        navigateCatching(
            ActivityRecordActions.deleteActivityRecord(
                activityRecordId = c_2.Default.encodeToString(ActivityRecordIdDto.serializer(), ActivityRecordIdDto(activityRecord.id))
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
        navControllerProvider.navController.navigate(com.talvitra.R.id.activityFavoritesFragment)
    }

    fun navigateToModifyDuration(activityRecord: ActivityRecordItem) {
        navigateCatching(
            ActivityRecordActions.modifyDuration(
                activityRecordId = c_2.Default.encodeToString(ActivityRecordIdDto.serializer(), ActivityRecordIdDto(activityRecord.id))
            )
        )
    }
}
