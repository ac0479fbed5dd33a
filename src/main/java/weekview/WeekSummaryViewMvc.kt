package weekview

import app.ui.listener.ViewProvider
import mellaren.derived.MacrosCaloriesWeekday

/**
 * The week summary: the calories eaten on each weekday.
 */
interface WeekSummaryViewMvc : ViewProvider {

    /** Shows [macrosCaloriesWeekdays], one bar per weekday in the list's order. */
    suspend fun showMacrosCaloriesWeekdays(macrosCaloriesWeekdays: List<MacrosCaloriesWeekday>)
}
