/*
 * Turns one activity record's stored duration, live duration changes and the latest weight into a
 * stream of a single summary. Changes sent through emitChange are added onto the stored duration,
 * and a newly stored duration resets that sum. Each resulting duration and weight pair reruns the
 * rows query, and the first mapped summary is emitted.
 */
package app.activityrecord.fetch

import activity.model.Quantity.Duration.ActivityRecordChange
import app.activity.Activity2.Duration
import app.dto.ActivityRecordDao
import app.dto.ActivityRecordRow
import app.summary.ActivityRecord.ActivityRecordId
import app.summary.ActivityMapper
import app.summary.ActivityRecordSummary
import app.summary.zeroValue
import app.units.plusDuration
import app.userdata.usecases.WeightMostRecentPresenter
import app.weight.Weight
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.withIndex

class UpdateActivityRecordPresenter(
  private val activityRecordDao: ActivityRecordDao,
  private val weightMostRecentPresenter: WeightMostRecentPresenter,
  private val activityRecordStateProducer: ActivityMapper,
) {

  /**
   * With no replay or buffer, emit suspends until collectors take the change, and a change emitted
   * while nothing collects is lost.
   */
  private val changeChannel = MutableSharedFlow<ActivityRecordChange>()
  /**
   * Each collection starts with zeroValue at index 0, so combine has a change value at once and
   * the stored duration passes through unchanged.
   */
  private val durationState = changeChannel.asSharedFlow().onStart { emit(zeroValue) }


  private fun observeDuration(activityRecordId: ActivityRecordId): Flow<Duration> {
    return observeRecord(activityRecordId)
      .combine(durationState.withIndex(), ::Pair)
      // Applies each emitted change on top of the accumulated duration; a new stored duration
      // replaces the accumulated one.
      .runningReduce { accumulated, value ->
        if (value.second.index == accumulated.second.index) {
          // Example: stored 10 with zeroValue gives 10; a change of 5 at index 1 gives
          // normalize(10 plus 5); a stored 20 arriving while the index stays 1 gives 20.
          value.first to value.second
        } else {
          normalize(accumulated.first.plusDuration(value.second.value)) to value.second
        }
      }
      .map { it.first }
  }


  private fun observeRecord(activityRecordId: ActivityRecordId): Flow<Duration> {
    // first() throws on an empty list, so each emission must hold at least one duration.
    return activityRecordDao.observeDurations(activityRecordId)
      .map { it.first() }
      .distinctUntilChanged()
  }


  private fun observeWeight(): Flow<Weight> {
    return weightMostRecentPresenter.invoke()
  }


  private fun toSummaries(
    list: List<ActivityRecordRow>,
    weight: Weight
  ): List<ActivityRecordSummary> {
    return activityRecordStateProducer.toSummaries(list, weight)
  }

  fun observeSummary(activityRecordId: ActivityRecordId): Flow<ActivityRecordSummary> {
    // flatMapLatest cancels the running rows query whenever duration or weight changes; conflate
    // lets a slow collector see only the newest summary.
    return observeDuration(activityRecordId)
      .combine(observeWeight(), ::Pair)
      .flatMapLatest { (duration, weight) ->
        activityRecordDao.observeRows(activityRecordId, duration)
          .map { toSummaries(it, weight) }
      }
      .map {
        // Only the first summary is kept, and an empty list throws here.
        it.first()
      }
      .distinctUntilChanged()
      .conflate()
      .cancellable()
  }

  suspend fun emitChange(change: ActivityRecordChange) {
    this.changeChannel.emit(change)
  }
}
