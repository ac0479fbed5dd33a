package com.talvitra.screens.fitbit.activitydaysummary

import app.auth.model.ActivityDaySummary
import app.auth.model.AuthorizationState
import app.auth.model.DerivedActivityDay
import app.ui.listener.Listenable
import availability.AvailabilityStatus
import common.result.LocalizedText
import observation.ObservationPeriod

/**
 * The Fitbit activity card of the dashboard: the selected day's totals, and a chart over the
 * chosen period whose week and month chips are reported to the listeners.
 */
interface ActivityDaySummaryViewMvc : Listenable<ActivityDaySummaryViewMvc.Listener> {

    fun showAuthorizationState(authorizationState: AuthorizationState)

    fun showAvailability(availability: AvailabilityStatus)

    suspend fun bindActivityDaySummary(activityDaySummary: List<ActivityDaySummary>)

    fun showActivityDaySummary(activityDaySummary: LocalizedText<DerivedActivityDay>)

    fun setBeltaVex(beltaVex: ObservationPeriod)

    interface Listener {
        fun onBeltaVexSelected(beltaVex: ObservationPeriod)
    }
}
