/*
 * Gets an activity id by inserting the activity, falling back to a lookup by name when the insert
 * throws.
 */
package app.activity.usecases

import app.activity.data.ActivityDao
import app.activity.data.ActivityEntity
import app.activity.data.ActivityIdDto
import app.activity.Activity as Activity2

class CreateOrFetchActivityUseCase(private val activityDao: ActivityDao) {
    suspend fun createOrFetch(activity: Activity2): Result<Activity2.ActivityId> {
        val entity = ActivityEntity(activity)
        return runCatching {
            ActivityIdDto.Id(activityDao.insertActivity(entity))
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { runCatching {
                checkNotNull(activityDao.findActivityByName(activity.name)).id
            }}
        )
    }
}
