package activity.delete

import app.activity.data.SearchTermRecordDao
import app.search.model.SearchTermRecord

/**
 * Forgets an activity search made before.
 */
class DeleteSearchTermRecordUseCase(
    private val searchTermRecordDao: SearchTermRecordDao,
) {
    /**
     * A DAO failure comes back as a failed Result.
     */
    suspend fun execute(searchTermRecord: SearchTermRecord): Result<Unit> = runCatching {
        searchTermRecordDao.delete(searchTermRecord)
    }
}
