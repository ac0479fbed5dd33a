package app.search.state

import arrow.core.NonEmptyList as f_2

/**
 * Terms keep their own type rather than a raw list, and Cleared marks the state with no terms at
 * all.
 */
sealed interface SearchTermsState {
    data  object Cleared : SearchTermsState
    interface SearchTerms : SearchTermsState {
        fun terms() :  f_2<String>
        @JvmInline
        value class  Dto(private val searchTerms : f_2<String>) : SearchTerms {
            override fun terms(): f_2<String> {
                return  searchTerms
            }
        }
    }
    /**
     * A request is also a SearchTerms, so a when must test SearchTermsRequest before SearchTerms
     * to tell them apart.
     */
    interface  SearchTermsRequest : SearchTerms {
        @JvmInline
        value class Dto(private val searchTerms: f_2<String>) : SearchTermsRequest {
            override fun terms(): f_2<String> {
                return searchTerms
            }

        }

    }
}
