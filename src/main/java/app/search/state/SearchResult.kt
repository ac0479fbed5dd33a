package app.search.state

import app.search.result.FoodItem3
import arrow.core.NonEmptyList as f_2

sealed interface SearchResult {
    @JvmInline
    value class Success(val result : Map<Any, f_2<FoodItem3>>) : SearchResult
    data object Empty : SearchResult
    data object Error : SearchResult
    data object Cleared : SearchResult
}
