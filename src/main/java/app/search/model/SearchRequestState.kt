package app.search.model

import app.activity.Activity
import arrow.core.NonEmptyList

/**
 * An activity search to run: none (the query was cleared), or the words of a query typed by the
 * user (Primary) or taken from a past search (Secondary).
 */
sealed interface SearchRequestState {
    data object Empty : SearchRequestState

    /**
     * A search with at least one word.
     */
    sealed interface Search : SearchRequestState {
        val terms: NonEmptyList<Activity.SearchTerm>
    }

    data class Primary(override val terms: NonEmptyList<Activity.SearchTerm>) : Search

    data class Secondary(override val terms: NonEmptyList<Activity.SearchTerm>) : Search
}
