package search

import activity.model.ActivityState
import arrow.core.NonEmptyList

/**
 * The outcome of one activity search: no search asked for (Empty), a search that found nothing
 * (Idle), a search whose sources all failed (Error), or the sections that found something.
 */
sealed interface SearchResult {
    data object Empty : SearchResult

    data object Idle : SearchResult

    data object Error : SearchResult

    /**
     * Only sections with at least one activity are present.
     */
    data class Success(val sections: Map<SearchSection, NonEmptyList<ActivityState>>) : SearchResult
}
