package app.steps.display

import app.activity.streams.FetchFitbitActivityLatestUseCase
import fitbit.usecases.create.CacheActivityDaySummariesUseCase

/**
 * Fetches the latest Fitbit activity, then caches its day summaries locally.
 */
class FetchAndSaveFitbitActivityUseCase(
    private val fetchFitbitActivityLatestUseCase: FetchFitbitActivityLatestUseCase,
    private val cacheActivityDaySummariesUseCase: CacheActivityDaySummariesUseCase
) {

    suspend operator fun invoke(): Result<Unit> {
        val result = fetchFitbitActivityLatestUseCase()
        // A failed fetch skips caching. exceptionOrNull is non-null whenever isFailure is true.
        return if (result.isFailure) {
            Result.failure(result.exceptionOrNull()!!)
        } else {
            // A failed caching is returned as it is.
            cacheActivityDaySummariesUseCase(result.getOrThrow())
        }
    }

}
