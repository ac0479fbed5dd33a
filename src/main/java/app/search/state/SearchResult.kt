package app.search.state

import app.food.items.SearchFoodItem
import arrow.core.NonEmptyList

/**
 * The outcome of one name search. A success holds each source's found items under its key
 * ([FoodItemsSource], [FavoritesKey]); a source with nothing found has no key.
 */
sealed interface SearchResult {
    @JvmInline
    value class SuccessResult(val result : Map<Any, NonEmptyList<SearchFoodItem>>) : SearchResult
    data object EmptyResult : SearchResult
    data object ErrorResult : SearchResult
    data object ClearedResult : SearchResult
}
