package com.talvitra.goal

import android.view.View
import android.widget.TextView
import com.talvitra.R
import com.talvitra.await
import com.talvitra.kchart.barchart.BarChart
import formatting.InstantFormatter
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The diary's summary panels: the day summary's counts and shares (job 57), the nutrition summary
 * over a week or a month (job 58) and the calories of each weekday (job 59).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardSummariesTest {

    @Test
    fun daySummaryShowsTheCaloriesWholeAndEachMacrosShareOfThem() = onDashboard { activity ->
        activity.logOats()
        val daySummary = activity.findViewById<View>(R.id.fragment_dashboard_daysummary_panel)
        fun shown(id: Int) = daySummary.findViewById<TextView>(id).text.toString()
        await { shown(R.id.calories_percent) == "100%" }
        // 6.5 g protein (26.65 kcal) and 30 g carbs (123 kcal) of 190 kcal.
        assertEquals(listOf("100%", "14%", "65%"), listOf(R.id.calories_percent, R.id.protein_percent, R.id.carbs_percent).map(::shown))
    }

    @Test
    fun nutritionSummaryCoversTheWeekOrTheMonthChosen() = onDashboard { activity ->
        val dates = activity.activityComponent.selectedDateProvider()
        val today = dates.getSelectedDate()
        val tenDaysAgo = today.minus(10, DateTimeUnit.DAY)
        dates.setSelectedDate(tenDaysAgo)
        activity.logOats()
        dates.setSelectedDate(today)
        activity.logOats("Oat flakes")
        val range = { activity.text(R.id.wut_calories_text) }

        await { range() == "${InstantFormatter.format(today)} – ${InstantFormatter.format(today)}" }
        activity.click(R.id.period_chip_a)
        await { range() == "${InstantFormatter.format(tenDaysAgo)} – ${InstantFormatter.format(today)}" }
        activity.click(R.id.period_chip_b)
        await { range() == "${InstantFormatter.format(today)} – ${InstantFormatter.format(today)}" }
    }

    @Test
    fun weekSummaryDrawsTheCaloriesEatenOnTheDay() = onDashboard { activity ->
        val empty = activity.findViewById<View>(R.id.week_summary_empty)
        await { empty.visibility == View.VISIBLE }
        activity.logOats()

        val chart = activity.findViewById<BarChart>(R.id.week_summary_chart)
        await { empty.visibility == View.GONE && chart.data?.dataSet?.entries.orEmpty().isNotEmpty() }
        val bars = chart.data.dataSet.entries
        // The macros' calories: 6.5 g protein and 30 g carbs at 4.1 kcal, 3.5 g fats at 9.3 kcal.
        assertEquals(182.2f, bars.maxOf { it.y }, 0.5f)
    }
}
