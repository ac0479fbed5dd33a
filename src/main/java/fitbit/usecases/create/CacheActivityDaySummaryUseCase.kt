/*
 * Stores one activity day summary in the local database. It tries a plain insert first. If that
 * insert throws, it overwrites the row already saved for the same local date, reusing that row's
 * id.
 */
package fitbit.usecases.create

import activitysummary.ActivitySummaryRepository
import androidx.room.withTransaction
import app.activity.summary.ActivityDaySummaryDto
import app.activity.summary.ActivityDaySummaryIdDto
import app.auth.model.ActivityDaySummary
import com.talvitra.database.AppDatabase
import logging.Logger

class CacheActivityDaySummaryUseCase(
    private val activityDaySummaryDao: ActivitySummaryRepository,
    private val appDatabase: AppDatabase,
    private val logger: Logger,
) {
    /**
     * The outer Result carries any exception, and in this code the inner one is always success. A
     * failure in the fallback step is logged and returned.
     */
    suspend operator fun invoke(
        activityDaySummary: ActivityDaySummary,
    ): Result<Result<Unit>> {
        val dto = ActivityDaySummaryDto(activityDaySummary)
        return runCatching {
            activityDaySummaryDao.insertDaySummary(dto)
            Result.success(Unit)
        }.recoverCatching {
            // Insert failed: update the summary already stored for that date instead
            appDatabase.withTransaction {
                // The lookup and save run inside one Room transaction, so the id that was read is
                // the one written back.
                val daySummary =
                    activityDaySummaryDao.getDaySummary(activityDaySummary.localDate)
                activityDaySummaryDao.saveDaySummary(
                    ActivityDaySummaryIdDto(dto, daySummary.idDto)
                )
                Result.success(Unit)
            }
        }.onFailure(logger::log)
    }
}
