/*
 * Declares what the activity records screen view can show (records, availability and progress) and
 * the events it reports. Its listener extends the adapter listener, so one listener hears both row
 * clicks and toolbar actions.
 */
package com.talvitra.screens.activityrecords

import availability.AvailabilityStatus as Availability
import app.ui.listener.Listenable
import app.summary.ActivityRecordSummary

interface ActivityRecordsView : Listenable<ActivityRecordsView.ActivityRecordsViewListener> {
    fun bindActivityRecords(activityRecords: List<ActivityRecordSummary>)

    fun showProgress()

    fun bindAvailability(availability: Availability)

    fun hideProgress()

    interface ActivityRecordsViewListener : ActivityRecordsAdapter.ActivityRecordsAdapterListener {
        fun onShareActivityRecordsClicked()

        fun onSearchClicked()

        fun onFilterClicked()

        fun onFavoritesClicked()
    }
}
