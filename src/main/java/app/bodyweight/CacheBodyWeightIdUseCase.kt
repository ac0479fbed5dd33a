/*
 * Stores a remote body weight locally and records which local id its remote id maps to. invoke
 * first runs cacheBodyWeight and saveRemoteBodyWeightId in one transaction. If anything there
 * throws, it opens a second transaction that looks up the body weights for the same takenAt and
 * maps the remote id to the first one found.
 */
package app.bodyweight

import androidx.room.withTransaction
import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbit
import app.bodyweight.fitbit.BodyWeightFitbitDao
import app.bodyweight.mapping.BodyWeightIdMapping
import com.talvitra.bodyweight.BodyWeight.BodyWeightId
import com.talvitra.database.AppDatabase

class CacheBodyWeightIdUseCase(
    private val appDatabase: AppDatabase,
    private val bodyWeightDao: BodyWeightRepository,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
) {

    private fun toCacheEntity(bodyWeight: BodyWeightFitbit): BodyWeightEntity {
        return BodyWeightEntity(bodyWeight)
    }

    private suspend fun cacheBodyWeight(bodyWeight: BodyWeightFitbit): BodyWeightId {
        val bodyWeightEntity = toCacheEntity(bodyWeight)
        // The id returned by saveBodyWeight becomes the local BodyWeightId that the mapping row
        // points to.
        val id = bodyWeightDao.saveBodyWeight(bodyWeightEntity)
        return BodyWeightId(id)
    }

    private suspend fun saveRemoteBodyWeightId(
        bodyWeightId: BodyWeightId,
        bodyWeightRemoteId: BodyWeightFitbit.RemoteId,
    ) {
        bodyWeightFitbitDao.insert(BodyWeightIdMapping(bodyWeightId, bodyWeightRemoteId))
    }

    suspend operator fun invoke(bodyWeight: BodyWeightFitbit): Result<*> {
        // Cache the body weight and link it to its remote id
        val result = runCatching {
            // Running both writes in one transaction means a failed mapping insert rolls back the
            // body weight row too.
            appDatabase.withTransaction {
                val bodyWeightId = cacheBodyWeight(bodyWeight)
                saveRemoteBodyWeightId(bodyWeightId, bodyWeight.remoteId)
                Result.success(Unit)
            }
        }
        val error = result.exceptionOrNull()
        if (error == null) {
            return result
        }

        // Caching failed: link the remote id to an already stored body weight
        val result2 = runCatching {
            appDatabase.withTransaction {
                val dailyBodyWeights = bodyWeightDao.getDailyBodyWeights(bodyWeight.takenAt)
                // first() throws when no body weight exists for that takenAt, and runCatching
                // turns that into a failed Result.
                val bodyWeightId = BodyWeightId(dailyBodyWeights.first().value)
                saveRemoteBodyWeightId(bodyWeightId, bodyWeight.remoteId)
            }
        }
        return result2
    }
}
