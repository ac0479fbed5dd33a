package food.data

import app.search.state.SearchInput
import fooditem.dto.SearchTermRecordDto
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes food_item_search_term, the food search history. A term is stored once, with
 * the date and time it was last searched.
 */
interface SearchTermRecordDao {
    /**
     * Emits the stored terms, most recently searched first, and again whenever the table changes.
     */
    fun getSearchTerms(): Flow<List<SearchInput>>

    /**
     * Stores the term, or moves the date of an already stored term to the record's date.
     */
    suspend fun upsert(searchTermRecordDto: SearchTermRecordDto)

    /**
     * Deletes the stored term of the record, whatever its date. An unknown term deletes nothing.
     */
    suspend fun delete(searchTermRecordDto: SearchTermRecordDto)
}
