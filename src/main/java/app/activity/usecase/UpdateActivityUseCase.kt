/*
 * Fetches one activity, turns it into an ActivityUpdate, saves it through the DAO and returns that
 * same update. Each step catches its own exceptions with runCatching. Inside the result block,
 * bind() turns a failed Result into an early exit, so a failed fetch means no save is attempted.
 */
package app.activity.usecase

import activity.fetch.ActivityPresenter
import app.activity.data.ActivityDao
import app.activity.data.ActivityIdDto
import app.activity.Activity
import app.activity.Activity.ActivityId
import app.activity.model.ActivityUpdate
import arrow.core.raise.result
import kotlinx.coroutines.flow.first

class UpdateActivityUseCase(
    private val activityDao: ActivityDao,
    private val activityPresenter: ActivityPresenter,
) {

    private suspend fun fetchActivity(activityId: ActivityId): Result<Activity> =
        runCatching {
            // first() takes the first emission and stops collecting. If the flow ends without
            // emitting, it throws NoSuchElementException, which runCatching reports as a failure.
            activityPresenter(activityId).first()
        }


    private fun ActivityUpdate.toRequest(): ActivityIdDto = ActivityIdDto(
        activity = this
    )

    private suspend fun update(activity: ActivityUpdate): Result<Unit> = runCatching {
        activityDao.updateActivity(activity.toRequest())
    }

    private fun Activity.toActivity(activityId: ActivityId): ActivityUpdate = ActivityUpdate.from(
        activity = this,
        activityId = activityId
    )

    // Fetches the activity, stores the converted copy and returns it; the first failure ends the chain.
    suspend operator fun invoke(activityId: ActivityId): Result<ActivityUpdate> = result {
        fetchActivity(activityId)
            .bind()
            .toActivity(activityId = activityId)
            .apply {
                // Because this is apply, the chain yields the ActivityUpdate itself rather than
                // update's Unit. A failed save still aborts the block through bind().
                update(activity = this)
                    .bind()
            }
    }
}
