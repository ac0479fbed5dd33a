/*
 * Describes a search request as a food label query plus a date-time value.
 */
package app.search.state

import kotlinx.datetime.LocalDateTime
import app.food.FoodItem

interface SearchInput {
    val query : FoodItem.Label
    val options : LocalDateTime
}
