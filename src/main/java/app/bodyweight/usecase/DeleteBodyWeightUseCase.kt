/*
 * Deletes a stored body weight and any linked Fitbit copy. invoke looks up the linked Fitbit id
 * before either deletion starts, then runs both deletions concurrently, waits for them, and wraps
 * any thrown error in a failed Result.
 */
package app.bodyweight.usecase

import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbit
import app.bodyweight.fitbit.BodyWeightFitbitDao
import arrow.core.Option
import arrow.core.firstOrNone
import arrow.core.raise.option
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class DeleteBodyWeightUseCase(
    private val bodyWeightDao: BodyWeightRepository,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
    private val deleteBodyWeightIdUseCase: DeleteBodyWeightIdUseCase,
) {
    /**
     * Only the first linked Fitbit id is used; no link yields None.
     */
    private suspend fun findFitbitIds(
        bodyWeightId: BodyWeight.BodyWeightId
    ): Option<BodyWeightFitbit.FitbitId> =
        bodyWeightFitbitDao.findByBodyWeightId(bodyWeightId).firstOrNone()

    private suspend fun deleteLocalBodyWeight(
        bodyWeightId: BodyWeight.BodyWeightId
    ) = with(BodyWeightEntity.BodyWeightTimestamp) {
        bodyWeightDao.deleteBodyWeight(toLong(bodyWeightId))
    }

    private suspend fun deleteBodyWeightFitbit(
        bodyWeightId: Option<BodyWeightFitbit.FitbitId>
    ) {
        // Runs the deletion inside a raise scope that is completed on every path.
        option {
            // On None, bind ends the block early, so no Fitbit deletion is attempted.
            val fitbitId: BodyWeightFitbit.FitbitId = bodyWeightId.bind()
            deleteBodyWeightIdUseCase(fitbitId)
        }
    }

    /**
     * On success the Job is that of the local deletion, already finished.
     */
    suspend operator fun invoke(bodyWeightId: BodyWeight.BodyWeightId): Result<Job> = runCatching {
        val fitbitIds = findFitbitIds(bodyWeightId)

        // coroutineScope returns only after both children finish; a failure in one cancels the
        // other and reaches runCatching.
        coroutineScope {
            launch { deleteBodyWeightFitbit(fitbitIds) }
            launch { deleteLocalBodyWeight(bodyWeightId) }
        }
    }
}
