/*
 * Stores a search query and its LocalDateTime as a data class; the primary constructor is private,
 * so instances come only from copying a SearchInput or from a label plus date.
 */
package fooditem.dto

import app.food.FoodItem
import app.search.state.SearchInput
import kotlinx.datetime.LocalDateTime

data class SearchTermRecordDto private constructor(
    override val query: SearchTerm,
    override val options: LocalDateTime,
) : SearchInput {

    constructor(searchTermRecord: SearchInput) : this(
        searchTermRecord.query,
        searchTermRecord.options,
    )

    constructor(searchTerm: FoodItem.Label, searchDate: LocalDateTime) : this(
        SearchTerm(searchTerm),
        searchDate,
    )

    @JvmInline
    value class SearchTerm(override val value: String) : FoodItem.Label {
        constructor(searchTerm: FoodItem.Label) : this(searchTerm.value)
    }
}
