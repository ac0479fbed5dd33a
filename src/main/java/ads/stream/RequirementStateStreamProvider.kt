/*
 * Fetches the requirement state once per collection and maps a failed lookup to Unrequired. It
 * exposes the result as a deduplicated, conflated flow.
 */
package ads.stream

import ads2.RequirementState
import arrow.core.Either
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import usecase.FetchRequirementStateUseCase

class RequirementStateStreamProvider(
        private val fetchRequirementStateUseCase: FetchRequirementStateUseCase
      ) { private fun createRequirementStateStream(): Flow<RequirementState> {
        // The flow is cold, so each collector of requirementStateStream triggers its own fetch.
        // mapLatest cancels mapping of an older value when a newer one arrives.
        val map = flow { emit(fetchRequirementStateUseCase.fetchRequirementState()) }.mapLatest { either ->
          mapRequirementState(either)
        }
        return map.distinctUntilChanged().conflate()
      }

      // A failed lookup falls back to the default requirement state.
      private fun mapRequirementState(either: Either<*, RequirementState>): RequirementState {
        return when(either) {
          is Either.Left -> {
            either.value
            RequirementState.Unrequired
          }
          is Either.Right -> either.value
        }
      }

      /**
       * Built once at construction from the cold pipeline, so no fetch happens until something
       * collects it.
       */
      val requirementStateStream: Flow<RequirementState> =
              createRequirementStateStream()}
