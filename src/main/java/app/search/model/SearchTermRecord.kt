package app.search.model

/**
 * An activity search made before, as stored in activity_search_term. The state holds the query
 * as it was typed.
 */
data class SearchTermRecord(
    val state: State,
) {
    @JvmInline
    value class State(val value: String)
}
