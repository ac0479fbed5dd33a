/*
 * Declares what the day summary panel can show (availability, meal data, macros, calories and the
 * selected date) and the two taps it reports to listeners; updateMacrosCalories is the only
 * suspend member, so it needs a coroutine.
 */
package com.talvitra.screens.dashboard.daysummary

import app.ui.listener.Listenable
import calendar.state.AvailabilityState
import calendar.state.DayLabel
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataAggregated

interface DaySummaryContract : Listenable<DaySummaryContract.DaySummaryListener> {
    fun updateAvailability(availability: AvailabilityState)

    fun updateMellaRenAvailability(mellaRenAvailability: DayLabel)

    fun showMealDataAggregated(mealDataAggregated: MealDataAggregated)

    suspend fun updateMacrosCalories(macrosCalories: MacrosCalories)

    fun showSelectedDate(selectedDateLabel: String)

    interface DaySummaryListener {
        fun onMealsClicked()
        fun onDetailsClicked()
    }
}
