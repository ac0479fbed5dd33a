/*
 * Turns the activity records of the selected date into display-ready entries and re-renders them
 * whenever the date or the unit system changes. The date and unit system flows are paired with
 * combine, and each pair switches to the repository's flow of records for that day. Every list it
 * emits is mapped record by record through the converter and the formatter. The result is
 * debounced, deduplicated and conflated before derivedStream exposes it.
 */
package app.activity.streams

import kotlinx.coroutines.flow.Flow
import activitysummary.ActivitySummaryRepository
import app.auth.model.ActivityDayRecord
import app.auth.model.DerivedActivityDay
import app.steps.display.DistanceConverter
import app.steps.display.StepsDistanceFormatter
import unitsystem.UnitSystemStatePresenter
import date.selection.SelectedDateProvider
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import unitsystem.UnitSystem

class ActivityDerivedStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val activityDaySummaryDao: ActivitySummaryRepository,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
    private val distanceUnitConverter: DistanceConverter,
    private val distanceFormatter: StepsDistanceFormatter,
) {

    /**
     * Built once, when the object is constructed. The operator chain is cold, so no query runs
     * until something collects this flow.
     */
    val derivedStream: Flow<ImmutableList<DerivedActivityDay>> = buildDerivedStream()

    private fun getDateFlow(): Flow<LocalDate> = selectedDateProvider.selectedDateFlow()

    private fun getUnitSystemFlow(): Flow<UnitSystem> = unitSystemStatePresenter.unitSystemFlow()

    private fun deriveEntry(
        record: ActivityDayRecord,
        unitSystemState: UnitSystem,
    ): String {
        val steps = record.steps
        // Only the distance is converted into the current unit system; the step count goes to the
        // formatter unchanged.
        val distance = distanceUnitConverter.convert(record.distance, unitSystemState)
        return distanceFormatter.format(steps, distance, unitSystemState)
    }

    private fun toDerivedList(
        list: List<ActivityDayRecord>,
        unitSystemState: UnitSystem,
    ) = list.map { record ->
        val text = deriveEntry(record, unitSystemState)
        // Each entry keeps its source record alongside the formatted text, so the output list has
        // the same size and order as the input list.
        DerivedActivityDay.create(record, text)
    }

    /**
     * combine emits only after both the date and the unit system have produced a value.
     * flatMapLatest cancels the previous day's query when either changes, so results for an old
     * selection cannot follow a new one. A list passes only after 250 ms with no newer list, equal
     * consecutive lists are dropped, and a slow collector receives just the latest.
     */
    private fun buildDerivedStream(): Flow<ImmutableList<DerivedActivityDay>> = getDateFlow()
        .combine(getUnitSystemFlow()) { date, unitSystemState ->
            date to unitSystemState
        }
        .flatMapLatest { (date, unitSystemState) ->
            activityDaySummaryDao
                .observeActivitiesOn(date)
                .map { list -> toDerivedList(list = list, unitSystemState = unitSystemState).toImmutableList() }
        }
        .debounce(250.toDuration(DurationUnit.MILLISECONDS))
        .distinctUntilChanged()
        .conflate()
}
