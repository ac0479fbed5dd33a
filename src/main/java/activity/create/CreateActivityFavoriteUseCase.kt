package activity.create

import app.activity.Activity
import app.activity.data.ActivityFavoriteDao
import app.activity.data.ActivityFavoriteDto

/**
 * Marks an activity as a favorite (a row of activity_favorite).
 */
class CreateActivityFavoriteUseCase(
    private val activityFavoriteDao: ActivityFavoriteDao,
) {
    /**
     * A DAO failure, for example an activity that is a favorite already, comes back as a failed
     * Result.
     */
    suspend fun execute(activity: Activity): Result<Unit> = runCatching {
        activityFavoriteDao.insertFavorite(ActivityFavoriteDto(activity.id))
    }

    suspend operator fun invoke(activity: Activity): Result<Unit> = execute(activity)
}
