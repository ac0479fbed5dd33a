package app.fooditem.fetch

import app.fooditem.usecase.UpsertSearchTermRecordUseCase
import app.search.state.SearchResult
import app.search.state.SearchTermsState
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
import search.SearchTermProcessor

/**
 * Turns the search terms of the food item search screen into search results, and reports when a
 * search runs.
 */
class FoodItemsByNameStreamProvider(
    private val searchTermsProvider: SearchTermProcessor,
    private val upsertSearchTermRecordUseCase: UpsertSearchTermRecordUseCase,
    private val fetchFoodItemsByNameUseCase: FetchFoodItemsByNameUseCase,
) {

    private val fetchStateFlow = MutableStateFlow<FetchState>(FetchState.Completed)

    // Typed terms wait for 800 ms of quiet; a submitted request and a cleared query pass at once.
    // SearchTermsRequest is tested before SearchTerms, because a request is also SearchTerms.
    private fun selectTimeout(searchTermsState: SearchTermsState): Duration =
        when (searchTermsState) {
            is SearchTermsState.Clear -> 0.milliseconds
            is SearchTermsState.SearchTermsRequest -> 0.milliseconds
            is SearchTermsState.SearchTerms -> 800.milliseconds
        }

    /**
     * Only a submitted request is recorded in the search history; typed terms are not.
     */
    private suspend fun upsertSearchTermRecord(searchTermsState: SearchTermsState) {
        if (searchTermsState !is SearchTermsState.SearchTermsRequest) return
        upsertSearchTermRecordUseCase(searchTermsState.terms)
    }

    /**
     * Started is set before the record upsert and the fetch. mapLatest cancels a running fetch when
     * newer terms arrive, so Completed follows only the latest one; equal consecutive results are
     * dropped.
     */
    private val foodItemsByName: Flow<SearchResult> = searchTermsProvider
        .observeState()
        .debounce { selectTimeout(it) }
        .onEach { fetchStateFlow.value = FetchState.Started }
        .onEach { upsertSearchTermRecord(it) }
        .mapLatest { fetchFoodItemsByNameUseCase(it) }
        .onEach { fetchStateFlow.value = FetchState.Completed }
        .distinctUntilChanged()
        .conflate()

    fun getFoodItems(): Flow<SearchResult> = foodItemsByName

    /**
     * Read-only view of the fetch state, so only this class changes it.
     */
    fun getState(): Flow<FetchState> = fetchStateFlow.asStateFlow()
}
