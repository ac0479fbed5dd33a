package app.bodyweight.usecase

import app.bodyweight.db.BodyWeightEntity
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbit
import app.bodyweight.fitbit.BodyWeightFitbitDao
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class DeleteBodyWeightUseCase(
    private val bodyWeightDao: BodyWeightRepository,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
    private val deleteBodyWeightIdUseCase: DeleteBodyWeightIdUseCase,
) {
    private suspend fun findFitbitIds(
        bodyWeightId: BodyWeight.BodyWeightId
    ): c2.l_2<BodyWeightFitbit.FitbitId> =
        c2.d_2.a(bodyWeightFitbitDao.findByBodyWeightId(bodyWeightId))

    private suspend fun deleteLocalBodyWeight(
        bodyWeightId: BodyWeight.BodyWeightId
    ) = with(BodyWeightEntity.BodyWeightTimestamp) {
        bodyWeightDao.deleteBodyWeight(toLong(bodyWeightId))
    }

    private suspend fun deleteBodyWeightFitbit(
        bodyWeightId: c2.l_2<BodyWeightFitbit.FitbitId>
    ) {
        // Runs the deletion inside a raise scope that is completed on every path.
        val raise = d2.a_2(false)
        try {
            val fitbitId: BodyWeightFitbit.FitbitId = d2.j_2(raise).c(bodyWeightId)
            c2.m_2.c(deleteBodyWeightIdUseCase(fitbitId))
            raise.c()
        } catch (e: d2.e_2) {
            raise.c()
            d2.f_2.a<Unit>(e, raise)
            c2.m_2.b()
        } catch (e: Throwable) {
            raise.c()
            throw c2.j_2.a(e)
        }
    }

    suspend operator fun invoke(bodyWeightId: BodyWeight.BodyWeightId): Result<Job> = runCatching {
        // Ids are read before either deletion is launched, so the lookup never overlaps the local
        // delete.
        val fitbitIds = findFitbitIds(bodyWeightId)

        // coroutineScope waits for both launches; a failure in either cancels the other and lands
        // in runCatching.
        coroutineScope {
            launch { deleteBodyWeightFitbit(fitbitIds) }
            // This last launch is the returned Job, already complete once coroutineScope returns.
            launch { deleteLocalBodyWeight(bodyWeightId) }
        }
    }
}
