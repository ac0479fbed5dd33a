/*
 * Turns search text into search-term states and publishes them on a shared flow, which observers
 * read through observeState. submitRecord wraps a stored SearchInput's query as a SearchTextDto
 * and hands it to processState. processState picks a branch by the kind of SearchTextState:
 * cleared text emits Clear, a SearchTextRequest becomes a SearchTermsRequestDto, and any other
 * SearchText becomes a SearchTermsDto. Both text branches split the text into labels on
 * punctuation and whitespace, and text that yields no label emits Clear instead.
 */
package search

import app.food.FoodItem.Label
import app.search.state.SearchInput
import app.search.state.SearchTextState
import app.search.state.SearchTextState.ClearedText
import app.search.state.SearchTextState.SearchText
import app.search.state.SearchTextState.SearchTextRequest
import app.search.state.SearchTermsState
import app.search.state.SearchTermsState.SearchTermsDto
import app.search.state.SearchTermsState.SearchTermsRequestDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class SearchTermProcessor {

    /**
     * Created with no replay and no buffer, so emit suspends until every current subscriber has
     * taken the value, and a value emitted while nobody collects is lost.
     */
    private val searchTermChannel = MutableSharedFlow<SearchTermsState>()

    // Punctuation and whitespace that separate the terms of a query
    private val separatorPattern =
        Regex("[-_!?<>()\\[\\]\\\\\"'$%#&@/=+*~.:,;\\s]+")

    /**
     * Labels from a SearchTextRequest; an empty list, e.g. from "  ?? ", falls back to Clear.
     */
    private fun toSingleTermState(terms: List<Label>) = terms
        .takeIf { it.isNotEmpty() }
        ?.let { SearchTermsRequestDto(it) }
        ?: SearchTermsState.Clear

    /**
     * Labels from any other SearchText; an empty list also falls back to Clear.
     */
    private fun toMultiTermState(terms: List<Label>) = terms
        .takeIf { it.isNotEmpty() }
        ?.let { SearchTermsDto(it) }
        ?: SearchTermsState.Clear

    /**
     * Only the query value of the record is used.
     */
    private fun toTermState(searchTermRecord: SearchInput) =
        SearchText.SearchTextDto(searchTermRecord.query.value)

    /**
     * Example: "chicken, rice" gives the labels "chicken" and "rice". A leading or trailing separator
     * such as "." adds no term.
     */
    private fun tokenize(query: String) = query
        .trim()
        .split(separatorPattern)
        .filter { it.isNotEmpty() }
        .toTermItems()

    private fun List<String>.toTermItems() = map { term ->
        Label.Dto(term)
    }

    private suspend fun clearState() = searchTermChannel.emit(SearchTermsState.Clear)

    private suspend fun applyTermState(searchTermState: SearchTextRequest) =
        searchTermChannel.emit(toSingleTermState(tokenize(searchTermState.text)))

    private suspend fun applyMultiTermState(searchTermState: SearchText) =
        searchTermChannel.emit(toMultiTermState(tokenize(searchTermState.text)))

    /**
     * distinctUntilChanged drops a state equal, by equals, to the one just before it; conflate
     * lets a slow collector skip straight to the newest state.
     */
    fun observeState() = searchTermChannel.asSharedFlow()
        .distinctUntilChanged()
        .conflate()

    suspend fun submitRecord(searchTermRecord: SearchInput) {
        processState(toTermState(searchTermRecord))
    }

    /**
     * SearchTextRequest is tested before SearchText, so a request never reaches the SearchTermsDto
     * branch.
     */
    suspend fun processState(searchTermState: SearchTextState) = when (searchTermState) {
        is ClearedText -> clearState()
        is SearchTextRequest -> applyTermState(searchTermState)
        is SearchText -> applyMultiTermState(searchTermState)
    }
}
