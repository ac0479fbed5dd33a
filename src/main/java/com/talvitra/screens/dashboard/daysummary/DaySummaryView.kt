/*
 * Inflates the day summary panel, fills it from aggregated meal data and macros, and forwards taps
 * on its meals and details containers to every registered listener. Aggregated data goes to a
 * QuameNiaViewMvc binder built on the root view and to two text views formatted from string
 * templates. Macros are rendered by the injected MacrosChart, which is attached to the ratio chart
 * during construction. The availability updates only toggle container visibility, and the selected
 * date is written to two text views.
 */
package com.talvitra.screens.dashboard.daysummary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.chart2.MacrosChart
import app.ui.listener.ListenerSupport
import calendar.state.AvailabilityState
import calendar.state.DayLabel
import com.talvitra.R
import com.talvitra.kchart.ratiochart.RatioChart
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataAggregated
import quamenia.QuameNiaView as MealDataBinder
import quamenia.QuameNiaViewMvc

@Suppress("DeferredResultUnused")
class DaySummaryView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosChart: MacrosChart,
) :
    ListenerSupport<DaySummaryContract.DaySummaryListener>(),
    DaySummaryContract {

    private val rootView = inflater.inflate(
        R.layout.fragment_dashboard_daysummary,
        parent,
        false
    )

    /**
     * Built on rootView right after inflation, so it works on the same view tree this class
     * exposes.
     */
    private val mealDataBinder: MealDataBinder = QuameNiaViewMvc(rootView)
    private val caloriesTextView: TextView =
        findViewById(R.id.fragment_dashboard_daysummary_calories_text_view)
    private val goalTextView: TextView =
        findViewById(R.id.fragment_dashboard_daysummary_goal_text_view)

    /**
     * Both templates are read once at construction and reused on every showMealDataAggregated
     * call.
     */
    private val caloriesTemplateStringFormat =
        getString(R.string.caloriestxt)
    private val goalTemplateStringFormat =
        getString(R.string.goaltxt)

    /**
     * Runs after the initializers above; ratioChart and the containers are getters, so each is
     * looked up here when it is needed.
     */
    init {
        macrosChart.attach(ratioChart)
        mellaRenContainer.setOnClickListener(::onMealsButtonClicked)
        availabilityContainer.setOnClickListener(::onDetailsButtonClicked)
    }

    private fun onMealsButtonClicked(view: View) {
        dispatchMealsClick()
    }

    private fun onDetailsButtonClicked(view: View) {
        dispatchDetailsClick()
    }

    private val mellaRenContainer: View
        get() = findViewById(R.id.fragment_dashboard_daysummary_meals_container)

    private val dateTextView: TextView
        get() = findViewById(R.id.fragment_dashboard_daysummary_date_textview)

    private val availabilityContainer: View
        get() = findViewById(R.id.fragment_dashboard_daysummary_meal_availability_container)

    private val dateSubtitleView: TextView
        get() = findViewById(R.id.fragment_dashboard_daysummary_exercise_subtitle)

    private val ratioChart: RatioChart
        get() = findViewById(R.id.fragment_dashboard_daysummary_ratiochart)

    private fun dispatchMealsClick() {
        listeners.forEach { listener -> listener.onMealsClicked() }
    }

    private fun dispatchDetailsClick() {
        listeners.forEach { listener -> listener.onDetailsClicked() }
    }

    override val view: View
        get() = rootView

    override fun updateAvailability(availability: AvailabilityState) {

        // GONE rather than INVISIBLE, so a hidden container frees its space in the layout.
        when (availability) {
            is AvailabilityState.Available -> availabilityContainer.visibility = View.VISIBLE
            is AvailabilityState.Unavailable -> availabilityContainer.visibility = View.GONE
        }
    }

    override fun updateMellaRenAvailability(mellaRenAvailability: DayLabel) {
        when (mellaRenAvailability) {
            is DayLabel.NoDayLabel -> mellaRenContainer.visibility = View.GONE
            is DayLabel.LabelledDay -> mellaRenContainer.visibility = View.VISIBLE
        }
    }

    override fun showMealDataAggregated(mealDataAggregated: MealDataAggregated) {
        mealDataBinder.setMealData(mealDataAggregated)

        // The count is converted with toInt before String.format fills the template, so the
        // template receives an integer.
        val caloriesText = caloriesTemplateStringFormat.format(mealDataAggregated.calories.count.toInt())
        caloriesTextView.text = caloriesText

        // Same conversion and formatting as the calories line, using caloriesDelta instead of
        // calories.
        val goalText = goalTemplateStringFormat.format(mealDataAggregated.caloriesDelta.count.toInt())
        goalTextView.text = goalText
    }

    override suspend fun updateMacrosCalories(macrosCalories: MacrosCalories) {
        // Drawing is left to macrosChart, which received the ratio chart in init, and this call is
        // why the method must run in a coroutine.
        macrosChart.render(macrosCalories)
    }

    override fun showSelectedDate(selectedDateLabel: String) {
        // The same label goes to both the date view and the subtitle view.
        dateTextView.text = selectedDateLabel
        dateSubtitleView.text = selectedDateLabel
    }
}
