/*
 * Saves an activity by first trying to insert it and, on any insert failure, falling back to
 * finding the stored row by name and updating it. Insert and lookup-plus-update each run in their
 * own database transaction, and both paths return the activity paired with its row id. The
 * no-argument invoke takes the first activity from the presenter's stream and sends it down the
 * same path. Each step is wrapped in Result, so exceptions become failures instead of escaping.
 */
package app.activity.usecases

import activity.fetch.CreateActivityPresenter
import androidx.room.withTransaction
import app.activity.data.ActivityDao
import app.activity.data.ActivityEntity
import app.activity.data.ActivityIdDto
import app.activity.data.ActivityUserGeneratedDto
import app.activity.data.UserGeneratedDao
import app.activity.Activity
import app.activity.model.ActivityUpdate as ActivityWithId
import arrow.core.raise.result
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.flow.first

/**
 * Upsert use case for [Activity].
 */
class UpsertActivityUseCase(
    private val activityDao: ActivityDao,
    private val userGeneratedDao: UserGeneratedDao,
    private val appDatabase: AppDatabase,
    private val activityPresenter: CreateActivityPresenter
) {
    private fun Activity.toActivityEntity(): ActivityEntity {
        return ActivityEntity(activity = this)
    }

    private fun ActivityWithId.toActivityUpdateEntity(): ActivityIdDto {
        return ActivityIdDto(activity = this)
    }

    private suspend fun activity(): Result<Activity> = runCatching {
        // Suspends until the stream emits; if it completes without emitting, first() throws and
        // runCatching turns that into a failure.
        activityPresenter.activityStream.first()
    }

    private fun getActivityIdLong(long: Long): Activity.ActivityId {
        return Activity.ActivityId.of(long)
    }


    private suspend fun activityId(
        activity: Activity
    ): Result<ActivityWithId> = runCatching {
        // A missing row makes checkNotNull throw, which runCatching returns as a failure, so the
        // upsert path fails instead of updating nothing.
        val activityEntityIdByName = activityDao.findActivityByName(activity.name)

        //attache it to the activity model
        val activityWithId = activity.getActivityId(
            checkNotNull(activityEntityIdByName).id
        )
        activityWithId
    }

    private suspend fun insert(
        activity: Activity
    ): Result<ActivityWithId> = runCatching {

        // The activity row and its user-generated row are written together; if the second insert
        // throws, the first is rolled back and the whole call fails.
        appDatabase.withTransaction {
            val entityId = activityDao.insertActivity(activity.toActivityEntity())


            //wrap the generated row id
            val activityId = getActivityIdLong(
                entityId
            )

            userGeneratedDao.insert(unwrapActivityId(activityId))

            //attache it to the activity model
            activity.getActivityId(activityId)
        }
    }

    private fun Activity.getActivityId(activityId: Activity.ActivityId): ActivityWithId {
        return ActivityWithId.from(this, activityId)
    }


    private suspend fun update(
        activityWithId: ActivityWithId,
    ): Result<Unit> = runCatching {
        //run an update query here using activity id
        activityDao.updateActivity(activityWithId.toActivityUpdateEntity())
    }


    private suspend fun upsert(
        activity: Activity
    ): Result<ActivityWithId> = result {
        appDatabase.withTransaction {

            //get the stored activity id by name
            val activityWithId = activityId(activity).bind()
            // Reached only when the lookup bound successfully; a failed update makes the whole
            // upsert return that failure.
            update(activityWithId).bind()

            activityWithId
        }
    }

    private fun unwrapActivityId(activityId: Activity.ActivityId): Long {
        return ActivityUserGeneratedDto(activityId).value
    }


    /**
     * Upserts the current activity of the presenter.
     */
    suspend operator fun invoke(): Result<ActivityWithId> = activity()
        .fold(
            onSuccess = { activity ->
                invoke(activity)
            },
            onFailure = { Result.failure(it) }
        )

    //insert
    suspend operator fun invoke(
        activity: Activity
    ): Result<ActivityWithId> {
        val entityId = insert(activity)
        // Any insert failure, not only a conflict, triggers the fallback; if the name lookup then
        // finds no row, the caller gets the lookup failure rather than the insert's.
        if (entityId.isSuccess) {
            return entityId
        } else {
            //fallback to update if failed to insert
            return upsert(activity)
        }
    }
}
