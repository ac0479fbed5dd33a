package app.base.fragment

import android.view.LayoutInflater
import chart.ActivityDaySummaryChart
import chart.ActivityDaySummaryChartImpl
import kotlinx.coroutines.CoroutineScope

/**
 * Carries the inflater for building views together with a coroutine scope.
 */
class ViewMvcFactory(
    val layoutInflater: LayoutInflater,
    private val coroutineScope: CoroutineScope
) {
    /** The chart of the Fitbit activity card, a new one for each view. */
    val activityDaySummaryDependency: ActivityDaySummaryChart
        get() = ActivityDaySummaryChartImpl(layoutInflater.context)
}
