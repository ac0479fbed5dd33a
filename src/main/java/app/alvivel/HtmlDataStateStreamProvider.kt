/*
 * Merges several data-source availability flows into one AvailabilityState stream. The activity
 * summary status is combined first with the body weight state, which itself merges the local
 * repository with the Fitbit source. The result is then combined with the scheduler stream. Each
 * source maps to Available only when it reports Available, and an unavailable state defers to the
 * other side. The merged stream is therefore Available as soon as any source is.
 */
package app.alvivel

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import activitysummary.ActivitySummaryRepository
import calendar.state.AvailabilityState
import app.bodyweight.db.BodyWeightRepository
import availability.AvailabilityStatus
import database.mellaren.AvailabilitySchedulers
import app.bodyweight.fitbit.BodyWeightFitbitDao
import weight.WeightAvailability

class HtmlDataStateStreamProvider(
    private val activityDaySummaryDao: ActivitySummaryRepository,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
    private val bodyWeightDao: BodyWeightRepository,
    private val mellaRenDao: AvailabilitySchedulers
) {
    /**
     * Assembled once when the provider is constructed; sources are read only while it is
     * collected.
     */
    val htmlDataStateStream: Flow<AvailabilityState> = buildHtmlDataStateStream()

    private fun activityStream(): Flow<AvailabilityStatus> = activityDaySummaryDao.observeCurrentProfile()

    /**
     * For example, local Unavailable and remote Available gives Available. If both are
     * Unavailable, the result is Unavailable.
     */
    private fun bodyWeightAvailabilityStream(): Flow<AvailabilityState> =
        bodyWeightDao.observeAvailability().combine(bodyWeightStream()) { localAvailability, remoteAvailability ->
            localAvailability.toBodyWeightDataState()
                .combineAvailability(remoteAvailability.toBodyWeightDataState())
        }

    private fun bodyWeightStream(): Flow<WeightAvailability> = bodyWeightFitbitDao.observeAvailability()

    private fun mellaRenStream(): Flow<calendar.state.AvailabilityState> = mellaRenDao.observeAvailability()

    private fun buildHtmlDataStateStream() =
        activityStream()
            .combine(bodyWeightAvailabilityStream()) { activityState, bodyWeightState ->
                activityState.toActivityRecordDataState()
                    .combineAvailability(bodyWeightState)
            }
            .combine(mellaRenStream()) { activityRecordState, activityState ->
                activityRecordState.combineAvailability(activityState.toActivityDataState())
            }
            .distinctUntilChanged()
            .conflate()

    // An unavailable state defers to the other one; any other state wins.
    private fun AvailabilityState.combineAvailability(other: AvailabilityState): AvailabilityState =
        when (this) {
            is AvailabilityState.Unavailable -> other
            else -> this
        }

    /**
     * Every state other than Available, whatever its kind, collapses to Unavailable.
     */
    private fun calendar.state.AvailabilityState.toActivityDataState(): AvailabilityState = when (this) {
        is calendar.state.AvailabilityState.Available -> AvailabilityState.Available
        else -> AvailabilityState.Unavailable
    }

    private fun AvailabilityStatus.toActivityRecordDataState(): AvailabilityState = when (this) {
        is AvailabilityStatus.Available -> AvailabilityState.Available
        else -> AvailabilityState.Unavailable
    }

    private fun WeightAvailability.toBodyWeightDataState(): AvailabilityState = when (this) {
        is WeightAvailability.Available -> AvailabilityState.Available
        else -> AvailabilityState.Unavailable
    }
}
