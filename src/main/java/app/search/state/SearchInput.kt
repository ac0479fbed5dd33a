package app.search.state

import kotlinx.datetime.LocalDateTime as r_2
import app.food.FoodItem

/**
 * query takes a FoodItem.Label rather than a raw String.
 */
interface SearchInput {
    val query : FoodItem.Label
    val options : r_2
}
