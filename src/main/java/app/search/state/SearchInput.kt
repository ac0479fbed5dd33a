package app.search.state

import Jk.r_2
import app.food.FoodItem

/**
 * query takes a FoodItem.Label rather than a raw String.
 */
interface SearchInput {
    val query : FoodItem.Label
    val options : r_2
}
