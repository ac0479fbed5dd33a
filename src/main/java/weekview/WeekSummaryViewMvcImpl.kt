/*
 * Inflates the week summary layout and attaches the renderer to its chart once, at construction.
 * Each later show call decides between the empty note and the chart. When the chart is shown, each
 * weekday's three macro calorie values are summed into a DailyCalories with the weekday's label
 * and handed to the renderer in list order.
 */
package weekview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.activity.Activity2.ActivityCaloriesValue
import app.summary.DailyCalories
import app.ui.listener.BaseComponent
import com.talvitra.R
import com.talvitra.kchart.barchart.BarChart
import lanviro.LanviRoRenderer
import mellaren.derived.MacrosCaloriesWeekday

/**
 * Draws the week's calories per weekday as bars labelled with the weekdays. A week with nothing
 * eaten shows the empty note instead of the chart.
 */
class WeekSummaryViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val weekChartRenderer: LanviRoRenderer,
) : BaseComponent(), WeekSummaryViewMvc {

    override val view: View = inflater.inflate(R.layout.view_week_summary, parent, false)
    private val chart: BarChart = findViewById(R.id.week_summary_chart)
    private val emptyNote: View = findViewById(R.id.week_summary_empty)

    init {
        weekChartRenderer.attach(chart)
    }

    override suspend fun showMacrosCaloriesWeekdays(macrosCaloriesWeekdays: List<MacrosCaloriesWeekday>) {
        // A week counts as having calories when at least one weekday's sum is above zero. An empty
        // list or a week of all-zero days shows the note.
        val hasCalories = macrosCaloriesWeekdays.any { it.totalCalories() > 0f }
        emptyNote.visibility = if (hasCalories) View.GONE else View.VISIBLE
        // An empty list hides and clears the chart.
        weekChartRenderer.render(if (hasCalories) macrosCaloriesWeekdays.map(::toDailyCalories) else emptyList())
    }

    /**
     * For example, 400 + 600 + 300 macro calories gives a bar of 1300.
     */
    private fun MacrosCaloriesWeekday.totalCalories(): Float =
        proteinCalories + carbsCalories + fatsCalories

    private fun toDailyCalories(weekday: MacrosCaloriesWeekday): DailyCalories {
        val total = weekday.totalCalories()
        // DailyCalories.create takes an ActivityCaloriesValue, so the weekday's sum is wrapped in
        // an anonymous one.
        val calories = object : ActivityCaloriesValue {
            override val value: Float = total
        }
        return DailyCalories.create(calories, weekday.label)
    }
}
