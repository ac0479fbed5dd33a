package app.search.model

/**
 * The activity query as text: cleared, typed by the user (Primary) or taken from a past search
 * (Secondary).
 */
sealed interface SearchTermState {
    data object Empty : SearchTermState

    data class Primary(val value: String) : SearchTermState

    data class Secondary(val value: String) : SearchTermState
}
