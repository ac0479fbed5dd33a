/*
 * Fetches activity summaries for every date derived from the currently selected date, running the
 * per-day requests concurrently. Only the successful summaries are gathered into a list, which is
 * wrapped in a Result.
 */
package app.activity.streams

import kotlinx.datetime.LocalDate
import app.auth.model.ActivityDaySummary
import date.range.toDateList
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

class FetchFitbitActivityLatestUseCase(
  private val fetchActivityDaySummaryUseCase: FetchActivityDaySummaryUseCase,
  private val selectedDateProvider: SelectedDateProvider,
) {

  private val datesToFetch: List<LocalDate>
    get() = selectedDate.toDateList()

  private val selectedDate: LocalDate get() = selectedDateProvider.getSelectedDate()

  /**
   * Dates are re-read from the provider on each call. Days whose fetch returns Left are silently
   * dropped, an empty date list yields a successful empty list, and a thrown exception becomes a
   * failed Result.
   */
  suspend operator fun invoke() = runCatching {
    datesToFetch
      .asFlow()
      // Fetch the days concurrently; results arrive in completion order
      .map { date -> flow { emit(fetchActivityDaySummaryUseCase(date)) } }
      .flattenMerge(DEFAULT_CONCURRENCY)
      .filterIsInstance<arrow.core.Either.Right<ActivityDaySummary>>()
      .map { it.value }
      .toList()
  }
}
