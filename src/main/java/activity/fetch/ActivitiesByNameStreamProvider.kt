/*
 * Turns search request states into search results. Each state is debounced by its kind, sets
 * searchState to Started, has its terms recorded if it is Primary, and is then fetched, with
 * mapLatest cancelling any fetch that a newer state overtakes. searchState then returns to
 * Completed. Results must settle for 250 ms, repeats are skipped, and slow collectors get only the
 * latest.
 */
package activity.fetch

import app.search.model.SearchRequestState
import search.SearchResult
import app.activity.usecases.UpsertSearchTermRecordUseCase
import app.search.SearchTermStateProcessor
import app.search.model.SearchTermRecord
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

class ActivitiesByNameStreamProvider constructor(
  private val searchTermsProvider: SearchTermStateProcessor,
  private val upsertSearchTermRecordUseCase: UpsertSearchTermRecordUseCase,
  private val fetchActivitiesByNameUseCase: FetchActivitiesByNameUseCase,
) {

  /**
   * Starts as Completed, so observers see no loading before the first request arrives.
   */
  private val searchStateFlow = MutableStateFlow<LoadState>(LoadState.Completed)
  val searchState: Flow<LoadState> get() = searchStateFlow.asStateFlow()

  // Debounce timeout chosen by the kind of search request.
  private fun selectTimeout(
    searchRequestState: SearchRequestState,
    clearedTimeout: Duration = 0.milliseconds,
    dispatchedTimeout: Duration = 0.milliseconds,
    providedTimeout: Duration = 800.milliseconds,
  ): Duration =
    when (searchRequestState) {
      is SearchRequestState.Empty -> clearedTimeout
      is SearchRequestState.Secondary -> dispatchedTimeout
      is SearchRequestState.Primary -> providedTimeout
    }

  /**
   * Empty and Secondary states pass at once, while a Primary state waits 800 ms and is dropped if
   * another state comes first. Completed is set before the 250 ms result debounce, so searchState
   * can read Completed slightly before the result reaches collectors.
   */
  private fun createActivitiesByNameStream(): Flow<SearchResult> = searchTermsProvider
    .getStates()
    .debounce { selectTimeout(it) }
    .onEach { setDispatchedState() }
    .onEach { upsertSearchTermRecord(it) }
    .mapLatest { fetchActivitiesByName(it) }
    .onEach { setIdleState() }
    .debounce(250.milliseconds)
    .distinctUntilChanged()
    .conflate()

  private fun setIdleState() {
    searchStateFlow.value = LoadState.Completed
  }

  private fun setDispatchedState() {
    searchStateFlow.value = LoadState.Started
  }

  private suspend fun fetchActivitiesByName(searchRequestState: SearchRequestState): SearchResult {
    return fetchActivitiesByNameUseCase(searchRequestState)
  }

  private suspend fun upsertSearchTermRecord(searchRequestState: SearchRequestState) {
    // Only Primary requests are stored as search term records; Empty and Secondary ones skip the
    // upsert.
    if (searchRequestState !is SearchRequestState.Primary) return
    SearchTermRecord.create(searchRequestState.terms).let {
      upsertSearchTermRecordUseCase.execute(it)
    }
  }

  val activitiesByNameStream: Flow<SearchResult> = createActivitiesByNameStream()
}
