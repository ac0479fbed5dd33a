package app.activity.usecases

import app.activity.data.SearchTermRecordDao
import app.search.model.SearchTermRecord

/**
 * Remembers an activity search, or renews the time of one made before.
 */
class UpsertSearchTermRecordUseCase(
    private val searchTermRecordDao: SearchTermRecordDao,
) {
    /**
     * A DAO failure comes back as a failed Result.
     */
    suspend fun execute(searchTermRecord: SearchTermRecord): Result<Unit> = runCatching {
        searchTermRecordDao.upsert(searchTermRecord)
    }
}
