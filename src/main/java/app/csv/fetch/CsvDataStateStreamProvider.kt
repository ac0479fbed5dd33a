/*
 * Reduces four availability flows, the activity summary, the local and Fitbit body weight sources
 * and the calendar-typed source, to one AvailabilityState that is Available when at least one
 * source is. Each source is first mapped to Available or Unavailable, and then mergeState folds
 * the results pairwise in a fixed priority order. Because combine waits for every input to emit
 * once, nothing comes out until all four sources have reported.
 */
package app.csv.fetch

import activitysummary.ActivitySummaryRepository
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbitDao
import database.mellaren.AvailabilitySchedulers
import availability.AvailabilityStatus
import calendar.state.AvailabilityState as SharedCalendarAvailabilityState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import values.AvailabilityState
import weight.WeightAvailability

class CsvDataStateStreamProvider(
    private val activityDaySummaryDao: ActivitySummaryRepository,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
    private val bodyWeightDao: BodyWeightRepository,
    private val mellaRenDao: AvailabilitySchedulers,
) {

    /**
     * This is built once when the provider is constructed, but combine yields a cold flow, so each
     * collector subscribes to all four sources anew.
     */
    val csvDataStateStream = buildCsvDataStateStream()

    /**
     * Every subtype other than Available, whatever it carries, collapses to Unavailable, and the
     * other two mappers below follow the same rule.
     */
    private fun activityStateOf(state: SharedCalendarAvailabilityState): AvailabilityState {
        return if (state is SharedCalendarAvailabilityState.Available) {
            AvailabilityState.Available
        } else {
            AvailabilityState.Unavailable
        }
    }

    private fun activityDayStateOf(state: AvailabilityStatus): AvailabilityState {
        return if (state is AvailabilityStatus.Available) {
            AvailabilityState.Available
        } else {
            AvailabilityState.Unavailable
        }
    }

    private fun bodyWeightStateOf(state: WeightAvailability): AvailabilityState {
        return if (state is WeightAvailability.Available) {
            AvailabilityState.Available
        } else {
            AvailabilityState.Unavailable
        }
    }

    /** Keeps [current] unless it is unavailable, in which case [other] is used. */
    private fun mergeState(current: AvailabilityState, other: AvailabilityState): AvailabilityState {
        // The mappers only ever produce Available or Unavailable, so chaining this returns
        // Available if any input is Available; for example, (Unavailable, Available) gives
        // Available and (Unavailable, Unavailable) gives Unavailable.
        return when {
            current !is AvailabilityState.Unavailable -> current
            else -> other
        }
    }

    private fun activityDaySummaryStream():
        Flow<AvailabilityStatus> =
        activityDaySummaryDao.observeCurrentProfile()

    /**
     * Local weight data wins, and the Fitbit state only matters when the local state maps to
     * Unavailable; this emits again whenever either source emits.
     */
    private fun bodyWeightAvailabilityStream(): Flow<AvailabilityState> =
        combine(
            bodyWeightDao.observeAvailability(),
            bodyWeightFitbitStream(),
        ) { weights, fitbitState ->
            mergeState(
                current = weights.toBodyWeightState(),
                other = fitbitState.toBodyWeightState(),
            )
        }

    private fun bodyWeightFitbitStream(): Flow<WeightAvailability> =
        bodyWeightFitbitDao.observeAvailability()

    private fun mellaRenStream(): Flow<SharedCalendarAvailabilityState> =
        mellaRenDao.observeAvailability()

    /**
     * The merge order is activity summary, then body weight, then the calendar source. conflate
     * lets a slow collector skip intermediate results, and distinctUntilChanged then drops
     * emissions equal to the last one, so a change in one source that leaves the overall answer
     * the same emits nothing.
     */
    private fun buildCsvDataStateStream(): Flow<AvailabilityState> =
        combine(
            combine(
                activityDaySummaryStream(),
                bodyWeightAvailabilityStream(),
            ) { activityDaySummaryState, weightState ->
                mergeState(
                    current = activityDaySummaryState.toActivityDayState(),
                    other = weightState,
                )
            },
            mellaRenStream(),
        ) { weightAndActivityDayState, activityState ->
            mergeState(
                current = weightAndActivityDayState,
                other = activityState.toActivityState(),
            )
        }.conflate()
            .distinctUntilChanged()

    private fun SharedCalendarAvailabilityState.toActivityState(): AvailabilityState =
        activityStateOf(state = this)

    private fun AvailabilityStatus.toActivityDayState(): AvailabilityState =
        activityDayStateOf(state = this)

    private fun WeightAvailability.toBodyWeightState(): AvailabilityState =
        bodyWeightStateOf(state = this)
}
