/*
 * Streams the daily summaries for the observation period around the selected date. The selected
 * date and the selected BeltaVex are combined, and each new pair computes period bounds. It then
 * switches to the repository's summary flow for that range and cancels the previous one. Output is
 * debounced by 250 ms, consecutive equal lists are dropped, and the flow is conflated.
 */
package app.activity.streams

import kotlinx.coroutines.flow.Flow
import observation.ObservationPeriod as BeltaVex
import activitysummary.ActivitySummaryRepository
import app.auth.model.ActivityDaySummary
import app.beltavex.BeltaVexSelector
import date.period.observationPeriodBounds
import date.selection.SelectedDateProvider
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.datetime.LocalDate

class ActivityPeriodStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val selectedBeltaVexProvider: BeltaVexSelector,
    private val activityDaySummaryDao: ActivitySummaryRepository,
) {

    /**
     * Built at construction but cold, so no repository query runs before collection.
     */
    val periodStream: Flow<List<ActivityDaySummary>> = buildPeriodStream()

    private fun getDateFlow(): Flow<LocalDate> = selectedDateProvider.selectedDateFlow()

    private fun getBeltaVexFlow(): Flow<BeltaVex> =
        selectedBeltaVexProvider.beltaVexStream()

    private fun buildPeriodStream(): Flow<List<ActivityDaySummary>> = getDateFlow()
        .combine(getBeltaVexFlow()) { date, beltaVex -> date to beltaVex }
        .flatMapLatest { (date, beltaVex) ->
            val (start, end) = date.observationPeriodBounds(beltaVex.toInstant())
            activityDaySummaryDao.observeDaySummaries(start, end)
        }
        .debounce(250.toDuration(DurationUnit.MILLISECONDS))
        .distinctUntilChanged()
        .conflate()
}
