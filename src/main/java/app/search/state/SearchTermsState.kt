package app.search.state

import app.food.FoodItem

/**
 * Terms keep their own type rather than a raw list, and Clear marks the state with no terms at
 * all.
 */
sealed interface SearchTermsState {
    data object Clear : SearchTermsState
    interface SearchTerms : SearchTermsState {
        val terms: List<FoodItem.Label>
    }
    /**
     * A request is also a SearchTerms, so a when must test SearchTermsRequest before SearchTerms
     * to tell them apart.
     */
    interface SearchTermsRequest : SearchTerms

    @JvmInline
    value class SearchTermsDto(override val terms: List<FoodItem.Label>) : SearchTerms

    @JvmInline
    value class SearchTermsRequestDto(override val terms: List<FoodItem.Label>) : SearchTermsRequest
}
