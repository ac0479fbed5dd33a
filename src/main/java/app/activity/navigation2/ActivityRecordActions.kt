/*
 * Builds navigation directions for activity-record screens. Actions without arguments become plain
 * action-only directions. The delete and modify-duration actions use private data classes that put
 * the given record id into the arguments bundle under the "activityRecordId" key, unchanged.
 */
package app.activity.navigation2

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ActivityRecordActions {
    companion object {
        fun deleteActivityRecord(activityRecordId: String): NavDirections =
            ActionToDeleteActivityRecord(activityRecordId)

        fun openDiary(): NavDirections = ActionOnlyNavDirections(2131362003)

        fun openSettings(): NavDirections = ActionOnlyNavDirections(2131362007)

        fun modifyDuration(activityRecordId: String): NavDirections = ActionToModifyDuration(activityRecordId)
    }

    private data class ActionToDeleteActivityRecord(
        val activityRecordId: String
    ) : NavDirections {
        override val actionId: Int = 2131361928

        /**
         * A new Bundle is built on every read. Data class equality compares only the id, so two
         * directions for the same record are equal.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("activityRecordId", activityRecordId)
        }
    }

    private data class ActionToModifyDuration(
        val activityRecordId: String
    ) : NavDirections {
        override val actionId: Int = 2131361957

        override val arguments: Bundle get() = Bundle().apply {
            putString("activityRecordId", activityRecordId)
        }
    }
}
