package com.talvitra.screens.dashboard

import app.ui.listener.Listenable
import calendar.state.AvailabilityState
import calendar.state.DayLabel

/**
 * View contract of the food diary hub: its toolbar actions go out to DashboardListener, and the
 * fragment shows which of them apply through the update calls.
 */
interface DashboardContract : Listenable<DashboardContract.DashboardListener> {

    /** Clear applies only while the diary holds entries. */
    fun updateAvailability(availability: AvailabilityState)

    /** Duplicate applies only while there is a day with entries to copy from. */
    fun updateMellaRenAvailability(mellaRenAvailability: DayLabel)

    fun showProgress()

    fun hideProgress()

    interface DashboardListener {
        fun onAddRequested()
        fun onShareRequested()
        fun onDuplicateRequested()
        fun onClearRequested()
        fun onExportRequested()
    }
}
