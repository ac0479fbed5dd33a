/*
 * Builds one cold stream of activity items for the chosen date and period. The selected date, the
 * period from beltaVexPresenter and the most recent weight are combined, and each change computes
 * period bounds and starts fresh record and day-summary queries over that range. Their latest
 * results are merged into one list, which downstream operators thin out before collectors see it.
 */
package app.activityrecord.fetch

import app.data.merge.mergeRecordLists
import app.dto.ActivityRecordDao
import app.summary.ActivitySummaryItem
import app.summary.Period
import activitysummary.ActivitySummaryRepository
import date.range.periodBounds
import date.selection.SelectedDateProvider
import kotlinx.datetime.LocalDate as Instant
import app.weight.Weight
import app.userdata.usecases.WeightMostRecentPresenter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlin.time.Duration.Companion.milliseconds

/**
 * Aggregated stream of activity records merged by the chosen period
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class ActivityRecordAggregatedPresenter(
    private val selectedDateProvider: SelectedDateProvider,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    val beltaVexPresenter: BeltaVexPresenter,
    private val activityRecordDao: ActivityRecordDao,
    private val activityDaySummaryDao: ActivitySummaryRepository
) {

    /**
     * Assigned once at construction, but as a cold flow it runs no query until collected, and each
     * collector starts its own pipeline.
     */
    val activityRecordAggregatedStream: Flow<List<ActivitySummaryItem>> = buildAggregatedStream()

    private fun loadSummaries(
        fetchFromInstant: Instant,
        fetchUntilInstant: Instant
    ): Flow<List<ActivitySummaryItem>> =
        activityDaySummaryDao
            .observeRecords(lowerBound = fetchFromInstant, upperBound = fetchUntilInstant)

    /**
     * Weight is passed into the record query, so a new weight alone re-runs it over the same
     * range.
     */
    private fun loadRecords(
        fetchFromInstant: Instant,
        fetchUntilInstant: Instant,
        weight: Weight
    ): Flow<List<ActivitySummaryItem>> =
        activityRecordDao.observeActivityRecords(
            fetchFromInstant = fetchFromInstant,
            fetchUntilInstant = fetchUntilInstant,
            weight = weight
        )

    private fun beltaVexFlow(): Flow<Period> = beltaVexPresenter.observePeriod()

    private fun selectedDateFlow(): Flow<Instant> = selectedDateProvider.selectedDateFlow()

    private fun weightFlow(): Flow<Weight> = weightMostRecentPresenter()

    /**
     * combine emits nothing until all three inputs have emitted once, and flatMapLatest then
     * cancels the previous range's queries whenever any input changes. Afterwards a list is
     * dropped if another follows within 250 ms, equal consecutive lists are skipped, and a slow
     * collector receives only the newest.
     */
    private fun buildAggregatedStream(): Flow<List<ActivitySummaryItem>> =
        combine(
            selectedDateFlow(),
            beltaVexFlow(),
            weightFlow()
        ) { selectedDate, period, weight ->
            Triple(selectedDate, period, weight)
        }
            .flatMapLatest { (selectedDate, period, weight) ->
                val bounds = periodBounds(selectedDate, period.period)
                // The pair from periodBounds is read as first = lower and second = upper, and both
                // queries use this same range.
                val lowerBound = bounds.first
                val upperBound = bounds.second

                // The merged list is recomputed whenever either query emits, but only after both
                // have emitted at least once.
                loadRecords(
                    fetchFromInstant = lowerBound,
                    fetchUntilInstant = upperBound,
                    weight = weight
                ).combine(
                    loadSummaries(fetchFromInstant = lowerBound, fetchUntilInstant = upperBound)
                ) { records, summaries ->
                    records.mergeRecordLists(other = summaries)
                }
            }
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
}
