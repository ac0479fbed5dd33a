/*
 * Turns the remote Fitbit activity stream into a stream of cache results. Failed fetches (Left
 * values) are dropped, and each fetched day summary is handed to CacheActivityDaySummaryUseCase.
 */
package fitbit.usecases.create

import app.activity.streams.FitbitActivityRemoteStreamProvider
import app.auth.model.ActivityDaySummary
import arrow.core.Either
import arrow.fx.coroutines.parMapUnordered
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

class SaveActivityDaySummaryUseCase(
    private val fitbitActivityRemoteStreamProvider: FitbitActivityRemoteStreamProvider,
    private val cacheActivityDaySummaryUseCase: CacheActivityDaySummaryUseCase,
) {
    /**
     * Created once at construction, but the operator chain does no work until it is collected.
     */
    val activityStream: Flow<Result<Result<Unit>>> = createActivityStream()

    // Caches every successfully fetched day summary, concurrently and in completion order
    private fun createActivityStream(): Flow<Result<Result<Unit>>> =
        fitbitActivityRemoteStreamProvider.activityStream
            .filterIsInstance<Either.Right<ActivityDaySummary>>()
            .parMapUnordered { value ->
                cacheActivityDaySummaryUseCase(value.value)
            }
}
