/*
 * Turns the stored day summaries into CSV text for export. It reads the repository's summaries,
 * resolves the user's delimiter choice, then builds the rows on the default dispatcher. Column
 * titles and the number format come from string resources through the Context, so the header
 * follows the app's language while amounts are always written with Locale.US. An empty table ends
 * in None before any delimiter is fetched.
 */
package activity.csv

import activitysummary.ActivitySummaryRepository
import android.content.Context
import app.dto.ActivityRecordDao
import app.userdata.usecases.WeightMostRecentPresenter
import androidx.annotation.StringRes
import app.auth.model.ActivityDaySummary
import app.csv.fetch.FetchCsvDelimiterUseCase
import arrow.core.Option
import arrow.core.raise.option
import com.talvitra.csv.R
import common.result.ResultSuccess
import csv.CsvWriter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.urls.toIsoString
import values.Separator
import values.TypedValue

/**
 * Writes every stored activity day summary as CSV: a header row, then one row per day in the
 * order the repository returns them.
 */
internal class ActivityDaySummaryCsvExporter(
    private val fetchCsvDelimiterUseCase: FetchCsvDelimiterUseCase,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activityDaySummaryDao: ActivitySummaryRepository,
    private val activityRecordDao: ActivityRecordDao,
    private val context: Context,
) {

    /**
     * None when there is no summary to export; otherwise the CSV text.
     */
    suspend fun exportActivityDaySummaries(): Option<TypedValue.ActivityDaySummary> = option {
        // The repository returns the days ordered by local_date, so the rows come out oldest
        // first.
        val summaries = activityDaySummaryDao.getAllDaySummaries()
        // Inside option, a failed ensure short-circuits to None, so an empty table yields no file
        // rather than a header-only one.
        ensure(summaries.isNotEmpty())
        val delimiter = csvDelimiter()
        // Building the text is CPU work over every stored day, so it runs on Dispatchers.Default
        // rather than the caller's dispatcher.
        withContext(Dispatchers.Default) {
            TypedValue.ActivityDaySummary(summaries.toCsv(delimiter))
        }
    }

    // With no stored delimiter, the comma is used.
    private suspend fun csvDelimiter(): Char =
        when (val delimiter = fetchCsvDelimiterUseCase()) {
            is ResultSuccess -> delimiter.value
            else -> Separator.Comma
        }.let { separator ->
            when (separator) {
                // The when is exhaustive over the Separator values with no else branch, so a new
                // Separator value must get its character here.
                Separator.Comma -> ','
                Separator.Semicolon -> ';'
            }
        }

    private fun List<ActivityDaySummary>.toCsv(delimiter: Char): String {
        val builder = StringBuilder()
        // The writer appends into builder, which holds the whole file once the loop ends.
        val writer = CsvWriter.create(delimiter).open(builder)
        // The column order must match the cells written per summary below.
        writer.write(
            resolveString(R.string.activity_day_summary_csv_date_column_name),
            resolveString(R.string.activity_day_summary_csv_calories_goal_column_name),
            resolveString(R.string.activity_day_summary_csv_calories_count_column_name),
            resolveString(R.string.activity_day_summary_csv_calories_bmr_column_name),
            resolveString(R.string.activity_day_summary_csv_calories_activity_column_name),
            resolveString(R.string.activity_day_summary_csv_distance_column_name),
            resolveString(R.string.activity_day_summary_csv_steps_column_name),
        )
        for (summary in this) {
            // Steps are truncated, not rounded: 8432.9 steps is written as 8432.
            writer.write(
                summary.localDate.toIsoString(),
                formatAmount(summary.caloriesGoal.value),
                formatAmount(summary.caloriesCount.value),
                formatAmount(summary.caloriesBMR.value),
                formatAmount(summary.caloriesActivity.value),
                formatAmount(summary.distance.value),
                summary.steps.value.toLong().toString(),
            )
        }
        return builder.toString()
    }

    /**
     * Locale.US keeps the decimal point as '.', so no amount carries the ',' delimiter.
     */
    private fun formatAmount(amount: Float): String =
        String.format(Locale.US, resolveString(R.string.float_string_format), amount)

    /**
     * Resolved against the Context on each call, so titles follow the current configuration's
     * language.
     */
    private fun resolveString(@StringRes id: Int): String = context.getString(id)
}
