package app.search.model

import app.activity.Activity

/**
 * An activity search made before, as stored in activity_search_term. The state holds the query
 * as it was typed.
 */
data class SearchTermRecord(
    val state: State,
) {
    @JvmInline
    value class State(val value: String)

    companion object {
        /**
         * The record of a search for the words, joined by single spaces.
         */
        fun create(terms: List<Activity.SearchTerm>): SearchTermRecord =
            SearchTermRecord(State(terms.joinToString(" ") { it.value }))
    }
}
