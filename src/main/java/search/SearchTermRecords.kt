/*
 * Exposes the DAO's stream of saved search inputs as a flow that skips a list equal to the one
 * before it and lets slow collectors see only the newest list.
 */
package search

import app.search.state.SearchInput
import food.data.SearchTermRecordDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class SearchTermRecords(
    private val searchTermRecordDao: SearchTermRecordDao
) {

    val searchTerms = createSearchTerms()

    private fun createSearchTerms(): Flow<List<SearchInput>> {
        return searchTermRecordDao
            .getSearchTerms()
                .distinctUntilChanged()
                .conflate()
    }
}
