/*
 * Turns search text into search request states and publishes them on one shared flow. handleState
 * and handleRecord take text states, split the text into terms and emit an Empty, Primary or
 * Secondary request state, which getStates exposes. The shared flow has no replay, so collectors
 * see only states emitted after they subscribe.
 */
package app.search

import app.activity.Activity as Activity2
import app.search.model.SearchRequestState
import app.search.model.SearchTermRecord
import app.search.model.SearchTermState
import arrow.core.toNonEmptyListOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class SearchTermStateProcessor constructor() {

    /**
     * With no replay or buffer, emit suspends until every current subscriber has taken the value,
     * and a value emitted with no subscribers is dropped.
     */
    private val stateChannel = MutableSharedFlow<SearchRequestState>()
    /**
     * Matches runs of punctuation and whitespace, so "foo-bar, baz" splits into foo, bar and baz.
     */
    private val splitRegex = Regex("[-_!?<>()\\[\\]\\\\\"'$%#&@/=+*~.:,;\\s]+")

    private fun toPrimaryState(terms: List<Activity2.SearchTerm>): SearchRequestState {
        val terms2 = terms.toNonEmptyListOrNull()
        if (terms2 == null) {
            return SearchRequestState.Empty
        }

        return SearchRequestState.Primary(terms2)
    }

    private fun toSecondaryState(terms: List<Activity2.SearchTerm>): SearchRequestState {
        val terms2 = terms.toNonEmptyListOrNull()
        if (terms2 == null) {
            return SearchRequestState.Empty
        }

        return SearchRequestState.Secondary(terms2)
    }

    /**
     * A stored record always becomes a Secondary state holding the record's text.
     */
    private fun toRemoteState(record: SearchTermRecord): SearchTermState {
        return SearchTermState.Secondary(record.state.value)
    }

    private fun splitTerms(input: String): List<Activity2.SearchTerm> {
        // Filtering drops the empty pieces that a leading or trailing separator leaves. Blank or
        // all-separator input therefore gives no terms, which later maps to Empty.
        return toTermList(input.trim().split(splitRegex, 0).filter { it.isNotEmpty() })
    }

    private fun toTermList(words: List<String>): List<Activity2.SearchTerm> {
        val terms = ArrayList<Activity2.SearchTerm>(words.size)
        for (word in words) {
            terms.add(Activity2.SearchTerm(word))
        }

        return terms
    }

    private suspend fun emitEmptyState() {
        stateChannel.emit(SearchRequestState.Empty)
    }

    private suspend fun emitPrimaryState(state: SearchTermState.Primary) {
        stateChannel.emit(toPrimaryState(splitTerms(state.value)))
    }

    private suspend fun emitSecondaryState(state: SearchTermState.Secondary) {
        val terms = splitTerms(state.value)
        stateChannel.emit(toSecondaryState(terms))
    }

    /**
     * Consecutive equal states are dropped, and a slow collector receives only the latest one.
     */
    fun getStates(): Flow<SearchRequestState> {
        return stateChannel.asSharedFlow()
                .distinctUntilChanged()
                .conflate()
    }

    suspend fun handleRecord(searchTermRecord: SearchTermRecord) {
        handleState(toRemoteState(searchTermRecord))
    }

    suspend fun handleState(searchTermState: SearchTermState) {
        when (searchTermState) {
            is SearchTermState.Empty -> emitEmptyState()
            is SearchTermState.Primary -> emitPrimaryState(searchTermState)
            is SearchTermState.Secondary -> emitSecondaryState(searchTermState)
        }
    }
}
