package activity.fetch

import activity.model.Activity2
import activity.model.ActivityAggregated
import activity.model.ActivityAggregatedProducer
import activity.records.ActivityRecordDuration
import app.units.perDurationWeight
import app.units.plusDuration
import app.units.plusVolume
import app.userdata.usecases.WeightMostRecentPresenter
import app.util.ext.clampProgress
import app.weight.Weight
import app.weight.change.applyWeightChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update

/**
 * It is a facade for creating new activity.
 *
 * It combines the most recent weight, weight changes and the
 * activity sections into an aggregated activity.
 */
class CreateActivityPresenter(
    private val coroutineScope: CoroutineScope,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activityAggregatedProducer: ActivityAggregatedProducer,
) : () -> Flow<ActivityAggregated> {

    private val profileState = MutableStateFlow(ActivityDefaults.caloriesValue())
    private val activityState = MutableStateFlow(ActivityDefaults.duration())
    private val labelState = MutableStateFlow(ActivityDefaults.label())

    /**
     * No replay and no buffer, so a change emitted while nothing collects is dropped, and emit
     * suspends until current collectors take it.
     */
    private val changeFlow = MutableSharedFlow<Weight.Change>()
    private val changeEvents = changeFlow.asSharedFlow()
        .onStart { emit(ActivityDefaults.weightChange()) }

    /**
     * runningReduce passes the first pair through unchanged; after that only each pair's change is
     * used, applied to the accumulated weight.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val weightStream: Flow<Weight> = weightMostRecent()
        .flatMapLatest { weight ->
            changeEvents.map { change -> weight to change }
                // Each new change is applied to the weight accumulated so far.
                .runningReduce { (currentWeight, _), (_, change) ->
                    val weightValue = currentWeight.applyWeightChange(change).clampProgress()
                    // Keeps the pair shape so the accumulator matches the upstream type.
                    weightValue to change
                }
        }
        .map { (w, _) -> w }
        .shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)

    private val calKgStream: Flow<Activity2.CalorieRate> =
        combine(profileState, activityState, weightStream) { cal, act, w ->
            cal.perDurationWeight(act, w)
        }

    /**
     * Combined flow of calories rate and activity label.
     */
    val activityStream: Flow<Activity2> = combine(
        labelState, calKgStream
    ) { actLabel, calKg ->
        Activity2.create(
            label = actLabel.value,
            cal = calKg
        )
    }

    private fun weightMostRecent() = weightMostRecentPresenter.invoke()

    /**
     * Sources reach this both directly and through activityStream, so one update can emit several
     * times; equal results are dropped and slow collectors get only the latest.
     */
    private val activityAggregated = combine(
        activityStream, weightStream, profileState, activityState, labelState
    ) { act, weight, profile, activity, label ->
        activityAggregatedProducer(
            act = act,
            weight = weight,
            profile = profile,
            activity = activity,
            label = label
        )
    }.distinctUntilChanged().conflate()

    /**
     * Awaits the first aggregated activity and maps it to
     * either an error or the activity.
     */
    suspend fun awaitAggregated() =
        activityAggregated.map { ActivityRecordDuration.toEither(it) }
            .first()

    /**
     * Flow of the aggregated activity combined from all
     * activity components.
     */
    override operator fun invoke() = activityAggregated

    /**
     * Emit a weight change.
     *
     * It is applied to the latest weight.
     */
    suspend fun emitWeightChange(change: Weight.Change) {
        changeFlow.emit(change)
    }

    /**
     * Update activity calories section.
     */
    fun updateProfile(change: Activity2.Calories.VolumeChange) {
        // update may rerun this lambda under contention, so it must stay side-effect free;
        // normalizing here keeps stored state normalized.
        profileState.update {
            val selected = it.plusVolume(change)
            ActivityRecordDuration.normalizeCalories(selected)
        }
    }

    /**
     * Update activity duration section.
     */
    fun updateActivity(change: Activity2.Duration.ActivityRecordChange) {
        activityState.update {
            val selected = it.plusDuration(change)
            ActivityRecordDuration.normalizeDuration(selected)
        }
    }

    /**
     * Update activity label section.
     */
    fun updateLabel(label: Activity2.ActivityLabel) {
        labelState.update { label }
    }
}
