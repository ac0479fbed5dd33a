package com.talvitra.goal

import android.view.View
import android.widget.TextView
import com.talvitra.R
import com.talvitra.await
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 7: the day stepper above the week strip steps the diary's day back past the start of the
 * week, and on again; the week strip follows.
 */
@RunWith(RobolectricTestRunner::class)
class DateSelectionTest {

    @Test
    fun previousAndNextDayLeaveTheSelectedWeek() = onDashboard { activity ->
        val dates = activity.activityComponent.selectedDateProvider()
        val today = dates.getSelectedDate()
        await { activity.text(R.id.date_selection_date).isNotEmpty() }
        val todayLabel = activity.text(R.id.date_selection_date)

        repeat(7) { activity.click(R.id.date_selection_previous) }
        val weekBefore = today.minus(7, DateTimeUnit.DAY)
        await { dates.getSelectedDate() == weekBefore && activity.text(R.id.date_selection_date) != todayLabel }
        // The strip shows the week before: today's weekday now holds the date a week back.
        val row = activity.findViewById<View>(rowOf[today.dayOfWeek.ordinal])
        await { row.findViewById<TextView>(R.id.date_text).text.toString() == weekBefore.dayOfMonth.toString() }

        activity.click(R.id.date_selection_next)
        await { dates.getSelectedDate() == today.minus(6, DateTimeUnit.DAY) }
        await { activity.text(R.id.fragment_dashboard_daysummary_date_textview) == activity.text(R.id.date_selection_date) }
    }

    private val rowOf = listOf(
        R.id.monday_row, R.id.tuesday_row, R.id.wednesday_row, R.id.thursday_row, R.id.friday_row, R.id.saturday_row, R.id.sunday_row,
    )
}
