/*
 * Caches a list of activity day summaries by running the single-summary use case on each one
 * concurrently, in no particular order. It returns success, or the first failure as a Result.
 */
package fitbit.usecases.create

import app.auth.model.ActivityDaySummary

import logging.Logger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class CacheActivityDaySummariesUseCase(
    private val cacheActivityDaySummaryUseCase: CacheActivityDaySummaryUseCase,
    private val logger: Logger
) {
    /** Caches the summaries concurrently, unordered. */
    @OptIn(FlowPreview::class)
    suspend operator fun invoke(activityDaySummaries: List<ActivityDaySummary>): Result<Unit> = try {
        // Each summary becomes a one-item flow, and at most DEFAULT_CONCURRENCY of these run at
        // once. getOrThrow turns a failed Result into an exception, which cancels the other merged
        // flows and lands in the catch below.
        activityDaySummaries.asFlow()
            .map { summary -> flow { emit(cacheActivityDaySummaryUseCase(summary).getOrThrow()) } }
            .flattenMerge(DEFAULT_CONCURRENCY)
            .collect()
        // An empty list gives an empty flow and reaches success right away.
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Cancellation is rethrown above; any other Throwable is logged and returned as a failure.
        logger.log(e)
        Result.failure(e)
    }
}
