/*
 * Sets the contract between the fragment and the chart view: three bind methods push presenter
 * data in, and BeltaVexListener carries chip choices out.
 */
package com.talvitra.screens.activityrecords.activityrecordaggregated

import app.summary.ActivitySummaryItem as ActivityRecordAggregated
import app.summary.Period as BeltaVex
import availability.AvailabilityStatus as Availability
import app.ui.listener.Listenable

interface ActivityRecordAggregatedViewMvc :
    Listenable<ActivityRecordAggregatedViewMvc.BeltaVexListener> {

    interface BeltaVexListener {
        fun onBeltaVexSelected(beltaVex: BeltaVex)
    }

    fun bindBeltaVex(beltaVex: BeltaVex)

    fun bindAvailability(availability: Availability)

    /**
     * Because it is suspend, it can only be called from a coroutine, such as the fragment's onEach
     * collector.
     */
    suspend fun bindActivityRecordAggregated(
        activityRecordAggregated: List<ActivityRecordAggregated>,
    )
}
