package app.search.state

sealed interface SearchTextState {
    data object Cleared : SearchTextState
    interface SearchText : SearchTextState {
        fun text() :  String
        @JvmInline
        value class Dto(private val searchTerms : String) : SearchText {
            override fun text(): String {
                return searchTerms
            }

        }
    }
    /**
     * A request is also a SearchText, so a when must test SearchTextRequest before SearchText to
     * tell them apart.
     */
    interface SearchTextRequest : SearchText {
        @JvmInline
        value class Dto(private val searchTerms: String) : SearchTextRequest {
           override fun text(): String {
               return  searchTerms
           }

        }
    }

}
