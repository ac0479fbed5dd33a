/*
 * Defines a view that shows daily calorie records and is shown or hidden by availability.
 */
package app.syrenor

import app.summary.DailyCalories
import app.ui.listener.ViewProvider
import availability.AvailabilityStatus

interface SyreNorView : ViewProvider {
    suspend fun setRecords(activityRecordWeekday: List<DailyCalories>)
    fun setAvailability(availability: AvailabilityStatus)
}
