/*
 * Defines the nutrition summary view, which reports chosen periods to registered listeners and
 * shows a period, availability and meal data.
 */
package com.talvitra.screens.dashboard.nutritionsummary

import calendar.state.AvailabilityState
import mellaren.derived.NutritionEntry
import mellaren.derived.Period
import app.ui.listener.Listenable

interface NutritionSummaryViewMvc : Listenable<NutritionSummaryViewMvc.ObservationIntervalListener> {

    interface ObservationIntervalListener {
        fun onIntervalSelected(interval: Period)
    }

    fun showBeltaVex(beltaVex: Period)
    fun showAvailability(availability: AvailabilityState)
    /**
     * This call suspends, so callers must run it inside a coroutine.
     */
    suspend fun renderMealData(macrosCaloriesLocalDates: List<NutritionEntry>)
}
