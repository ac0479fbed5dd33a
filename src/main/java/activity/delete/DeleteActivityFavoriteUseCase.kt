package activity.delete

import app.activity.Activity
import app.activity.data.ActivityFavoriteDao
import app.activity.data.ActivityFavoriteDto

/**
 * Takes an activity off the favorites; the activity itself stays.
 */
class DeleteActivityFavoriteUseCase(
    private val activityFavoriteDao: ActivityFavoriteDao,
) {
    /**
     * A DAO failure comes back as a failed Result.
     */
    suspend fun execute(activity: Activity): Result<Unit> = runCatching {
        activityFavoriteDao.deleteFavorite(ActivityFavoriteDto(activity.id))
    }

    suspend operator fun invoke(activity: Activity): Result<Unit> = execute(activity)
}
