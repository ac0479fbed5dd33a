package recorditem

import app.summary.ActivityRecordSummary
import app.ui.listener.Listenable

/**
 * One row of the day's activity records: the activity's name, the duration and the calories
 * burned. A tap and a long tap are reported with the record.
 */
interface ViewMvc : Listenable<ViewMvc.ViewMvcListener> {

    fun bindActivityRecord(activityRecord: ActivityRecordSummary)

    interface ViewMvcListener {
        fun onActivityRecordClicked(activityRecord: ActivityRecordSummary)

        fun onActivityRecordLongClicked(activityRecord: ActivityRecordSummary)
    }
}
