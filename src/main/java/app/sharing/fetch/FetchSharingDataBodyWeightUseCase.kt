/*
 * Loads every body weight from the local repository and from the Fitbit store at once, merges both
 * lists into one sync payload and returns it as a body-weight entry, or None if either read fails.
 */
package app.sharing.fetch

import app.aggregate.SyncDataDto
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbitDao
import app.model.TrackedEntry
import arrow.core.Option
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class FetchSharingDataBodyWeightUseCase(
    private val bodyWeightDao: BodyWeightRepository,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao
) {
    private fun applySharingFilter(payload: SyncDataDto): TrackedEntry.BodyWeight2 =
        TrackedEntry.BodyWeight2(payload)

    /**
     * Option.catch maps a thrown exception to None; coroutineScope waits for both reads, and if
     * one throws it cancels the other and rethrows into that catch.
     */
    suspend operator fun invoke(): Option<TrackedEntry.BodyWeight2> = Option.catch {
        coroutineScope {
            val bodyWeightsDeferred = async(Dispatchers.Default) { bodyWeightDao.getAllBodyWeights() }
            val bodyWeightsFitbitDeferred = async(Dispatchers.Default) { bodyWeightFitbitDao.getAllBodyWeights() }
            // Both asyncs start before either await, so the two reads overlap rather than run in
            // turn.
            applySharingFilter(
                SyncDataDto.SyncDataDtoImpl(
                    bodyWeights = bodyWeightsDeferred.await(),
                    bodyWeightsFitbit = bodyWeightsFitbitDeferred.await()
                )
            )
        }
    }
}
