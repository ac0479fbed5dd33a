/*
 * Models the search box text as either cleared or holding text; a request subtype is also a
 * SearchText, so any request can be read as plain text.
 */
package app.search.state

sealed interface SearchTextState {
    data object ClearedText : SearchTextState
    interface SearchText : SearchTextState {
        val text: String
        @JvmInline
        value class SearchTextDto(override val text: String) : SearchText
    }
    interface SearchTextRequest : SearchText {
        @JvmInline
        value class SearchTextRequestDto(override val text: String) : SearchTextRequest
    }

}
