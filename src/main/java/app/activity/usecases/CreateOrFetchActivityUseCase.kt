package app.activity.usecases

import app.activity.data.ActivityDao
import app.activity.data.ActivityEntity
import app.activity.data.ActivityIdDto
import app.activity.model.Activity2

class CreateOrFetchActivityUseCase(private val activityDao: ActivityDao) {
    /**
     * Any insert failure falls back to a lookup by name. If that also throws, the failure carries
     * the lookup's exception.
     */
    suspend fun createOrFetch(activity: Activity2): Result<Activity2.Id> {
        val entity = ActivityEntity(activity)
        return runCatching {
            ActivityIdDto.ActivityId(activityDao.insertActivity(entity))
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { runCatching {
                activityDao.findActivityByName(activity.name).id
            }}
        )
    }
}
