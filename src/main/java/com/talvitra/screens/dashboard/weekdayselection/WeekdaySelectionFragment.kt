/*
 * Shows a week of day summaries plus macro and calorie data, and passes the user's day taps to the
 * selected-week provider. Dependencies are read in onCreate, the view is built in onCreateView,
 * and both week streams are collected in uiScope only between onStart and onStop. Each macro and
 * calorie emission is loaded in its own job, and that job replaces the previous one.
 */
package com.talvitra.screens.dashboard.weekdayselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import mellaren.derived.MacrosCalories
import app.mellaren.fetch.MacrosCaloriesSelectedWeekStreamProvider
import weekday.WeekDayState as DaySummary
import date.selection.SelectedWeekProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.time.DayOfWeek

class WeekdaySelectionFragment :
    BaseFragment(),
    WeekdaySelectionViewMvc.Listener {

    private lateinit var viewMvc: WeekdaySelectionViewMvc
    private lateinit var selectedWeekProvider: SelectedWeekProvider
    private lateinit var macrosCaloriesStreamProvider: MacrosCaloriesSelectedWeekStreamProvider
    /**
     * Filled in onStart and cancelled then cleared in onStop, so a restart begins with an empty
     * list and each stream has only one collector.
     */
    private val startedJobs = mutableListOf<Job>()
    /**
     * Kept apart from startedJobs so that the next macro and calorie emission can cancel a load
     * still running for the previous week.
     */
    private var macrosCaloriesLoadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are read here, before onStart collects from them.
        selectedWeekProvider = dependencies.selectedWeekProvider
        macrosCaloriesStreamProvider = dependencies.macrosCaloriesStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        WeekdaySelectionViewMvcImpl(viewMvcFactory.layoutInflater, container, viewMvcFactory.chartRendererFactory).also {
            // Keeps the view so onStart and the callbacks can use it.
            viewMvc = it
        }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        startedJobs += selectedWeekProvider.weekStream
            .onEach(::showWeek)
            .launchIn(uiScope)
        startedJobs += macrosCaloriesStreamProvider.weekStream
            .onEach(::onMacrosCaloriesWeekReceived)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    /**
     * Only the provider's selection is changed here, and the view is never updated directly.
     */
    override fun onDayOfWeekSelected(dayOfWeek: DayOfWeek) {
        selectedWeekProvider.selectDayOfWeek(dayOfWeek)
    }

    private fun showWeek(week: Map<DayOfWeek, DaySummary>) {
        viewMvc.renderWeek(week)
    }

    private fun onMacrosCaloriesWeekReceived(week: Map<DayOfWeek, MacrosCalories>) {
        // Each week gets its own coroutine so a slow load never holds up collecting later
        // emissions; a newer week cancels any load still running for an earlier one.
        macrosCaloriesLoadJob?.cancel()
        macrosCaloriesLoadJob = uiScope.launch {
            viewMvc.loadMacrosCaloriesWeek(week)
        }
    }
}
