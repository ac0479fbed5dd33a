/*
 * Turns every stored activity day summary into one HTML page string, or None when there is none.
 * invoke reads all summaries from the repository, stops early on an empty list, and then builds
 * the page on the Default dispatcher. buildHtmlDocument writes the head and a table whose header
 * titles come from string resources, and appendRow adds one row for each summary. The given
 * Context supplies both the column titles and the number format, so the page follows that
 * context's language and locale.
 */
package app.html

import activity.values.StringValue
import activitysummary.ActivitySummaryRepository
import android.content.Context
import androidx.annotation.StringRes
import app.auth.model.ActivityDaySummary
import arrow.core.Option
import arrow.core.raise.option
import calendar.format.LocalDateFormatter
import com.talvitra.html.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.html.TBODY
import kotlinx.html.body
import kotlinx.html.div
import kotlinx.html.head
import kotlinx.html.html
import kotlinx.html.meta
import kotlinx.html.stream.createHTML
import kotlinx.html.styleLink
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr

/**
 * Builds the HTML report of every stored activity day summary: one table row per day, in the
 * order the repository returns them.
 */
class CreateHtmlActivityDaySummaryUseCase(
    private val activityDaySummaryDao: ActivitySummaryRepository,
    private val context: Context,
) {

    /**
     * None when there is no summary to report.
     */
    suspend operator fun invoke(): Option<StringValue.ActivityDaySummary> = option {
        // All summaries are loaded at once and held in memory while the page is built.
        val summaries = activityDaySummaryDao.getAllDaySummaries()
        // Inside the option block, a false condition ends the block with None, so an empty list
        // gives no page rather than a table with only a header.
        ensure(summaries.isNotEmpty())
        // Building the string walks the whole list, so it runs on Default instead of the caller's
        // dispatcher.
        withContext(Dispatchers.Default) {
            StringValue.ActivityDaySummary(buildHtmlDocument(summaries))
        }
    }

    private fun buildHtmlDocument(summaries: List<ActivityDaySummary>): String = createHTML().html {
        head {
            // Declares UTF-8 so that translated column titles are read correctly.
            meta(charset = "utf-8")
            // Fits the page to a phone's width, and the responsive wrapper below lets a wide table
            // scroll sideways.
            meta(name = "viewport", content = "width=device-width, initial-scale=1")
            // Fetched when the page is opened; without network the table shows unstyled.
            styleLink(BOOTSTRAP_CSS_URL)
        }
        body {
            div(classes = "table-responsive") {
                table(classes = "table table-striped table-hover") {
                    // The header cells must stay in the order of the cells in appendRow.
                    thead(classes = "table-dark") {
                        tr {
                            th { +getString(R.string.activity_day_summary_csv_date_column_name) }
                            th { +getString(R.string.activity_day_summary_csv_calories_goal_column_name) }
                            th { +getString(R.string.activity_day_summary_csv_calories_count_column_name) }
                            th { +getString(R.string.activity_day_summary_csv_calories_bmr_column_name) }
                            th { +getString(R.string.activity_day_summary_csv_calories_activity_column_name) }
                            th { +getString(R.string.activity_day_summary_csv_distance_column_name) }
                            th { +getString(R.string.activity_day_summary_csv_steps_column_name) }
                        }
                    }
                    tbody {
                        // Rows are not sorted here.
                        summaries.forEach { appendRow(it) }
                    }
                }
            }
        }
    }

    private fun TBODY.appendRow(summary: ActivityDaySummary) {
        tr {
            td { +LocalDateFormatter.format(summary.localDate) }
            td { +formatAmount(summary.caloriesGoal.value) }
            td { +formatAmount(summary.caloriesCount.value) }
            td { +formatAmount(summary.caloriesBMR.value) }
            td { +formatAmount(summary.caloriesActivity.value) }
            td { +formatAmount(summary.distance.value) }
            // Steps are converted to a Long and written without the float format that the other
            // cells use.
            td { +summary.steps.value.toLong().toString() }
        }
    }

    // The device locale picks the decimal separator, as in the other HTML reports.
    private fun formatAmount(amount: Float): String =
        String.format(getString(R.string.float_string_format), amount)

    /**
     * Resolved against the given context, so the text follows that context's language.
     */
    private fun getString(@StringRes id: Int): String = context.getString(id)

    private companion object {
        const val BOOTSTRAP_CSS_URL =
            "https://cdn.jsdelivr.net/npm/bootstrap@5.3.7/dist/css/bootstrap.min.css"
    }
}
