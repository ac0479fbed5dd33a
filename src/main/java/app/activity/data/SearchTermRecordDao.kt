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
}
