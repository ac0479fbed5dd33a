/*
 * Shows macros and calories per weekday for a week, fed by a stream from the navigator. onCreate
 * gets the stream provider, onCreateView builds the view MVC chosen by a view-type lookup and
 * returns its root view, and onStart collects the stream in uiScope until onStop cancels it. Each
 * received list goes to the view in a new coroutine that replaces any earlier one still running.
 * The lifecycle order onCreate, onCreateView, onStart sets both lateinit fields before any list
 * arrives.
 */
package com.talvitra.screens.dashboard.weeksummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import app.ui.mvc.ViewMvcFactory
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryViewMvc
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryViewMvcImpl
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvcImpl
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import macros.MacrosChartViewMvc
import macros.MacrosChartViewMvcImpl
import cydefen.CydeFenMvc
import cydefen.CydeFenMvcImpl
import mellaren.derived.MacrosCaloriesWeekday
import app.ui.listener.ViewProvider as ViewMvc
import app.mellaren.fetch.MacrosCaloriesWeekdayStreamProvider
import weekview.WeekSummaryViewMvc
import weekview.WeekSummaryViewMvcImpl

class WeekSummaryFragment : BaseFragment() {

    /**
     * Set in onCreateView and read each time a list arrives.
     */
    private lateinit var viewMvc: WeekSummaryViewMvc
    private lateinit var macrosCaloriesWeekdayStreamProvider: MacrosCaloriesWeekdayStreamProvider
    /**
     * Holds the running stream collection so onStop can cancel it; it is null while the fragment
     * is stopped.
     */
    private var macrosCaloriesWeekdayJob: Job? = null

    /**
     * Holds the most recent display coroutine, which each new emission replaces.
     */
    private var collectJob: Job? = null

    override fun onStart() {
        super.onStart()
        // Collecting from onStart rather than onCreate means updates reach the view only while the
        // fragment is started.
        macrosCaloriesWeekdayJob = macrosCaloriesWeekdayStreamProvider.weekdayStream
            .onEach(::onMacrosCaloriesWeekdayReceived)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        macrosCaloriesWeekdayJob?.cancel()
        macrosCaloriesWeekdayJob = null
    }

    private fun onMacrosCaloriesWeekdayReceived(data: List<MacrosCaloriesWeekday>) {
        // Cancelling first leaves at most one display coroutine, so a newer list supersedes an
        // older one still in progress.
        collectJob?.cancel()
        collectJob = uiScope.launch {
            viewMvc.showMacrosCaloriesWeekdays(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onStart reads the lateinit field, or Kotlin throws
        // UninitializedPropertyAccessException.
        macrosCaloriesWeekdayStreamProvider = getNavigator().provideMacrosCaloriesWeekdayStreamProvider()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val factory = viewMvcFactory
        // Picks the implementation matching the requested view type; unsupported types are rejected.
        val viewType: KClass<*> = WeekSummaryViewMvc::class
        // With viewType set to WeekSummaryViewMvc::class, the when matches the
        // WeekSummaryViewMvcImpl branch, which needs no cast and uses a gauge renderer.
        viewMvc = when (viewType) {
            MacrosChartViewMvc::class -> MacrosChartViewMvcImpl(
                factory.layoutInflater, container, ViewMvcFactory(factory.layoutInflater), factory.createPieRenderer(),
            ) as WeekSummaryViewMvc
            CydeFenMvc::class -> CydeFenMvcImpl(
                factory.layoutInflater, container, ViewMvcFactory(factory.layoutInflater), factory.createPieRenderer(),
            ) as WeekSummaryViewMvc
            NutritionSummaryViewMvc::class -> NutritionSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.createStackedRenderer(),
            ) as WeekSummaryViewMvc
            WeekSummaryViewMvc::class -> WeekSummaryViewMvcImpl(
                factory.layoutInflater, container, factory.createGaugeRenderer(),
            )
            WeekdaySelectionViewMvc::class -> WeekdaySelectionViewMvcImpl(
                factory.layoutInflater, container, factory.chartRendererFactory,
            ) as WeekSummaryViewMvc
            else -> throw IllegalArgumentException(
                "${WeekSummaryViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // The MVC's view becomes the fragment's root view.
        return viewMvc.view
    }
}
