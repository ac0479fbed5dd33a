/*
 * Contract between the weekday-selection view and its fragment: render day summaries, load macro
 * and calorie data by suspending, and report day taps to listeners.
 */
package com.talvitra.screens.dashboard.weekdayselection

import app.ui.listener.Listenable
import mellaren.derived.MacrosCalories
import weekday.WeekDayState as DaySummary
import java.time.DayOfWeek

interface WeekdaySelectionViewMvc : Listenable<WeekdaySelectionViewMvc.Listener> {

    fun renderWeek(week: Map<DayOfWeek, DaySummary>)

    suspend fun loadMacrosCaloriesWeek(macrosCaloriesWeek: Map<DayOfWeek, MacrosCalories>)

    interface Listener {
        fun onDayOfWeekSelected(dayOfWeek: DayOfWeek)
    }
}
