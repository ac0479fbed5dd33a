/*
 * Writes and reads remembered activity searches through Room. upsert and delete differ only in
 * their SQL and share one helper that binds the term's text and runs the statement in a write
 * transaction off the caller's thread. getRecords returns a Flow that runs its query again
 * whenever Room reports a change to activity_search_term, and turns each row's search_term into a
 * SearchTermRecord.
 */
package app.activity.data

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.search.model.SearchTermRecord
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room DAO over the activity_search_term table.
 */
class SearchTermRecordDao_Impl(
    __db: RoomDatabase,
) : SearchTermRecordDao {
    private val db: RoomDatabase = __db

    // REPLACE keeps one row per term; the omitted search_date takes its default, the current time.
    private val preparedStmtOfUpsert = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "INSERT OR REPLACE INTO activity_search_term (search_term) VALUES (?)"
    }

    private val preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM activity_search_term WHERE search_term = ?"
    }

    override suspend fun upsert(searchTermRecord: SearchTermRecord) {
        execute(preparedStmtOfUpsert, searchTermRecord)
    }

    override suspend fun delete(searchTermRecord: SearchTermRecord) {
        execute(preparedStmtOfDelete, searchTermRecord)
    }

    /**
     * Both statements have exactly one parameter, so the term's text is always bound at index 1.
     * The statement is shared, so it is acquired and released around each use. When
     * executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls the
     * change back; the exception then reaches the suspend caller.
     */
    private suspend fun execute(preparedStmt: SharedSQLiteStatement, searchTermRecord: SearchTermRecord) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                val statement = preparedStmt.acquire()
                statement.bindString(1, searchTermRecord.state.value)
                try {
                    db.beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    preparedStmt.release(statement)
                }
            }
        })
    }

    override fun getRecords(): Flow<List<SearchTermRecord>> {
        // search_date is text shaped YYYY-MM-DDTHH:MM:SS, so it sorts chronologically as text;
        // terms searched in the same second fall back to alphabetical order.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT search_term FROM activity_search_term ORDER BY search_date DESC, search_term",
            0,
        )
        // false runs the read outside a transaction. Listing activity_search_term is what makes
        // each upsert or delete trigger a fresh emission.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_search_term"), object : Callable<List<SearchTermRecord>> {
            override fun call(): List<SearchTermRecord> {
                val cursor = query(db, statement, false, null)
                try {
                    val searchTermColumn = getColumnIndexOrThrow(cursor, "search_term")
                    // cursor.count presizes the list, so three stored terms give a list of exactly
                    // three records.
                    val result = ArrayList<SearchTermRecord>(cursor.count)
                    while (cursor.moveToNext()) {
                        val searchTerm: String = cursor.getString(searchTermColumn)
                        result.add(SearchTermRecord(SearchTermRecord.State(searchTerm)))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            // The same query object serves every emission of the Flow, so it goes back to Room's
            // pool only when this callable is garbage collected.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    companion object {
        /**
         * No type converters are needed because search_term is read as a String.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
