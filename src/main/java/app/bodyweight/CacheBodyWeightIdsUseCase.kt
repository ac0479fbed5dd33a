package app.bodyweight

import arrow.fx.coroutines.parMapUnordered
import app.bodyweight.fitbit.BodyWeightFitbit
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.toList
import logging.Logger

class CacheBodyWeightIdsUseCase(
  private val cacheBodyWeightIdUseCase: CacheBodyWeightIdUseCase,
  private val logger: Logger
) {
  /**
   * Items are cached concurrently in no set order; every item is tried, then the first failure
   * fails the whole call and is logged.
   */
  suspend operator fun invoke(bodyWeightIds: List<BodyWeightFitbit>): Result<Unit> =
      runCatching {
            bodyWeightIds
                .asFlow()
                .parMapUnordered { cacheBodyWeightIdUseCase(it) }
                .toList()
                .forEach { it.getOrThrow() }
          }
          .onFailure(logger::log)
}
