package app.activity.data

import app.search.model.SearchTermRecord
import kotlinx.coroutines.flow.Flow

/**
 * Past activity searches (activity_search_term).
 */
interface SearchTermRecordDao {
    /**
     * Newest first; emits again whenever activity_search_term changes.
     */
    fun getRecords(): Flow<List<SearchTermRecord>>

    /**
     * Stores the search with the current time; searching the same text again only renews its
     * time, so it moves to the top.
     */
    suspend fun upsert(searchTermRecord: SearchTermRecord)

    /**
     * Removes the search; a search that is not stored is left alone.
     */
    suspend fun delete(searchTermRecord: SearchTermRecord)
}
