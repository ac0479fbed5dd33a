/*
 * Wraps the DAO's record flow once, dropping consecutive equal lists and letting slow collectors
 * skip to the newest list, and getRecords returns that same flow object on every call.
 */
package app.search

import app.activity.data.SearchTermRecordDao
import app.search.model.SearchTermRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class SearchTermRepository constructor(private val searchTermRecordDao: SearchTermRecordDao) {

    private val records = buildRecordFlow()

    private fun buildRecordFlow(): Flow<List<SearchTermRecord>> {
        return searchTermRecordDao.getRecords()
                .distinctUntilChanged()
                .conflate()
    }

    fun getRecords(): Flow<List<SearchTermRecord>> {
        return records
    }
}
