/*
 * Implements ActivityDao against Room. Writes go through CoroutinesRoom.execute with the write
 * flag set and an explicit transaction, so a failure rolls the write back. Observing queries
 * acquire their RoomSQLiteQuery once, bind it once, and hand Room a Callable that reruns it on
 * every change to the listed tables. That statement is released only when the Callable is
 * finalized, while the one-shot findActivityByName releases its statement right after reading.
 * CreateActivityUseCase drives the writes: it calls findActivityByName for each name first and
 * passes only unknown names to insertActivities.
 */
package app.activity.data

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.activity.Activity
import app.activity.Activity3
import app.availability2.Availability
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room DAO over the activity table and its full-text index activity_fts. Each observe, search and
 * tag query returns a Flow that runs its query again whenever one of the listed tables changes.
 *
 * activity_fts is an FTS4 table with content=activity; the database's content-sync triggers keep
 * it in step with every write to activity, so searches see the new names at once.
 */
class ActivityDao_Impl(
    __db: RoomDatabase,
) : ActivityDao {
    /**
     * Every query, transaction and statement in this class goes through this database.
     */
    private val db: RoomDatabase = __db

    /**
     * OR ABORT makes a second activity with a name already stored throw (name is UNIQUE).
     */
    private val insertionAdapter: EntityInsertionAdapter<ActivityEntity> = object : EntityInsertionAdapter<ActivityEntity>(__db) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `activity` (`name`,`cal_kg_min`) VALUES (?,?)"

        // The bind positions follow the column order of createQuery. The Float is widened to a
        // Double because the statement binds REAL values as doubles, so 0.1f is stored as
        // 0.10000000149011612.
        override fun bind(statement: SupportSQLiteStatement, entity: ActivityEntity) {
            statement.bindString(1, entity.name)
            statement.bindDouble(2, entity.calKgMin.value.toDouble())
        }
    }

    /**
     * Matches on the id; an id with no row updates nothing.
     */
    private val updateAdapter: EntityDeletionOrUpdateAdapter<ActivityIdDto> = object : EntityDeletionOrUpdateAdapter<ActivityIdDto>(__db) {
        // The id is written back with its own value, so the row keeps its id and only its name and
        // cal_kg_min change.
        override fun createQuery(): String = "UPDATE OR ABORT `activity` SET `id` = ?,`name` = ?,`cal_kg_min` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ActivityIdDto) {
            statement.bindLong(1, entity.id.value)
            statement.bindString(2, entity.name)
            statement.bindDouble(3, entity.calKgMin.value.toDouble())
            // The fourth parameter is the WHERE id, the same value as the first, which selects the
            // row to update by the DTO's id.
            statement.bindLong(4, entity.id.value)
        }
    }

    // ON DELETE CASCADE removes the activity's favorite, user-generated and record rows with it.
    private val preparedStmtOfDeleteActivity: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        // A SharedSQLiteStatement reuses one compiled statement, so each acquire must be paired
        // with a release, as in deleteActivity.
        override fun createQuery(): String = "DELETE FROM activity WHERE id = ?"
    }

    override fun observeStatuses(): Flow<Availability> {
        // count(*) > 0 always yields exactly one row holding 0 or 1.
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM activity", 0)
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity"), object : Callable<Availability> {
            override fun call(): Availability {
                // The query runs outside a transaction with no cancellation signal; each table
                // change reruns it from the start.
                val cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.activity.availability.Availability>.")
                    }
                    // The single column holds 0 or 1, which becomes a Boolean before the mapper
                    // turns it into an Availability.
                    return ActivityFavoriteMapper.availabilityOf(cursor.getInt(0) != 0)
                } finally {
                    cursor.close()
                }
            }

            // The flow may rerun the query long after it is built, so the statement stays acquired
            // and is released only once the Callable itself is collected.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Runs inside a write transaction: either every activity is stored, or, when one fails, none.
     * The ids come back in the order of the list.
     */
    override suspend fun insertActivities(activities: List<ActivityEntity>): List<Long> {
        // The write flag makes Room run the block as a write; together with the transaction below,
        // a failing row leaves none of the list stored.
        return CoroutinesRoom.execute(db, true, object : Callable<List<Long>> {
            override fun call(): List<Long> {
                db.beginTransaction()
                try {
                    // When the insert throws, setTransactionSuccessful is skipped and
                    // endTransaction rolls back every row already inserted in this call.
                    val ids = insertionAdapter.insertAndReturnIdsList(activities)
                    db.setTransactionSuccessful()
                    return ids
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * InUse while an activity record refers to the activity.
     */
    override fun observeActivity(activityId: Activity.ActivityId): Flow<Activity3.UsageState> {
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM activity_record WHERE activity_id = ?", 1)
        statement.bindLong(1, ActivityFavoriteMapper.unwrapId(activityId))
        // Only activity_record is observed, since the answer depends only on that table; a rename
        // in activity does not re-emit.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record"), object : Callable<Activity3.UsageState> {
            override fun call(): Activity3.UsageState {
                val cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.activity.Activity.UsageState>.")
                    }
                    return ActivityFavoriteMapper.usageStateOf(cursor.getInt(0) != 0)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Runs inside a write transaction. Renaming to a name another activity has throws.
     */
    override suspend fun updateActivity(activity: ActivityIdDto) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    updateAdapter.handle(activity)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * The activity with the id, with its favorite flag; an empty list when no activity has the id.
     */
    override fun observeActivityEntries(activityId: Activity.ActivityId): Flow<List<ActivityFavoriteOption>> {
        // The LEFT JOIN keeps an activity without a favorite row, so activity 7 with no favorite
        // row still comes back, with is_favorite 0 and isFavorite false.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity.*, (activity_favorite.activity_id IS NOT NULL) is_favorite FROM activity LEFT JOIN activity_favorite ON activity.id = activity_favorite.activity_id WHERE activity.id = ?",
            1,
        )
        statement.bindLong(1, ActivityFavoriteMapper.unwrapId(activityId))
        // Both tables are observed, so adding or removing a favorite re-emits the entry.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_favorite"), object : Callable<List<ActivityFavoriteOption>> {
            override fun call(): List<ActivityFavoriteOption> {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    val isFavoriteColumn = getColumnIndexOrThrow(cursor, "is_favorite")
                    // cursor.count only sizes the list up front; the loop adds one option per row.
                    val result = ArrayList<ActivityFavoriteOption>(cursor.count)
                    while (cursor.moveToNext()) {
                        val name: String = cursor.getString(nameColumn)
                        val id = ActivityIdDto.Id(cursor.getLong(idColumn))
                        val calKgMin = CalKgMinDto(cursor.getFloat(calKgMinColumn))
                        val isFavorite = cursor.getInt(isFavoriteColumn) != 0
                        result.add(ActivityFavoriteOption(ActivityIdDto(id, name, calKgMin), isFavorite))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * The activity with the id, timed at the duration, with its favorite flag. A null id matches
     * no row, so the list is then empty.
     */
    override fun observeEntriesForDuration(
        activityId: Activity.ActivityId?,
        duration: Activity.Duration,
    ): Flow<List<ActivityFavoriteDurationOption>> {
        // The duration is bound into the SELECT list and read back as a column, so every row
        // carries the duration that was passed in.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity.*, ? AS duration, (activity_favorite.activity_id IS NOT NULL) is_favorite FROM activity LEFT JOIN activity_favorite ON activity.id = activity_favorite.activity_id WHERE activity.id = ?",
            2,
        )
        // Parameters are bound in the order they appear in the SQL: the duration is first and the
        // id second.
        statement.bindLong(1, ActivityFavoriteMapper.unwrapDuration(duration))
        if (activityId == null) {
            // In SQL, activity.id = NULL is never true, which is why a null id returns an empty
            // list rather than every activity.
            statement.bindNull(2)
        } else {
            statement.bindLong(2, ActivityFavoriteMapper.unwrapId(activityId))
        }
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_favorite"), object : Callable<List<ActivityFavoriteDurationOption>> {
            override fun call(): List<ActivityFavoriteDurationOption> {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    val durationColumn = getColumnIndexOrThrow(cursor, "duration")
                    val isFavoriteColumn = getColumnIndexOrThrow(cursor, "is_favorite")
                    val result = ArrayList<ActivityFavoriteDurationOption>(cursor.count)
                    while (cursor.moveToNext()) {
                        val name: String = cursor.getString(nameColumn)
                        val id = ActivityIdDurationDto.ActivityIdDto.IdDto(cursor.getLong(idColumn))
                        val calKgMin = CalKgMinDto(cursor.getFloat(calKgMinColumn))
                        val activity = ActivityIdDurationDto.ActivityIdDto(id, name, calKgMin)
                        // With a duration of 30 minutes, each option is the matching activity
                        // paired with DurationDto(30).
                        val timed = ActivityIdDurationDto(activity, DurationDto(cursor.getLong(durationColumn)))
                        val isFavorite = cursor.getInt(isFavoriteColumn) != 0
                        result.add(ActivityFavoriteDurationOption(timed, isFavorite))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Activities whose name has a word starting with any of the terms, sorted by name.
     */
    override fun searchActivities(searchTerms: List<Activity.SearchTerm>): Flow<List<ActivityIdDto>> {
        // The inner join with activity_fts keeps only activities whose indexed name matches the
        // MATCH expression built from the terms.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity.* FROM activity INNER JOIN activity_fts ON activity.id = activity_fts.id WHERE activity_fts MATCH ? ORDER BY activity.name",
            1,
        )
        // The search terms are bound once, when the flow is built.
        statement.bindString(1, ActivityFavoriteMapper.joinSearchTerms(searchTerms))
        // activity_fts is observed together with activity, so edits that change the index re-run
        // the search.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_fts"), object : Callable<List<ActivityIdDto>> {
            override fun call(): List<ActivityIdDto> {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    val result = ArrayList<ActivityIdDto>(cursor.count)
                    while (cursor.moveToNext()) {
                        val name: String = cursor.getString(nameColumn)
                        val id = ActivityIdDto.Id(cursor.getLong(idColumn))
                        val calKgMin = CalKgMinDto(cursor.getFloat(calKgMinColumn))
                        result.add(ActivityIdDto(id, name, calKgMin))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * This is a single read, not a flow; the cancellation signal lets a cancelled coroutine stop
     * the query.
     */
    override suspend fun findActivityByName(name: String): ActivityIdDto? {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM activity WHERE name = ?", 1)
        statement.bindString(1, name)
        val cancellationSignal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, cancellationSignal, object : Callable<ActivityIdDto?> {
            override fun call(): ActivityIdDto? {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    // name is UNIQUE, so there is at most one row.
                    if (!cursor.moveToFirst()) {
                        // A null result is what CreateActivityUseCase takes to mean the name is
                        // free to insert.
                        return null
                    }
                    val id = ActivityIdDto.Id(cursor.getLong(idColumn))
                    val calKgMin = CalKgMinDto(cursor.getFloat(calKgMinColumn))
                    return ActivityIdDto(id, cursor.getString(nameColumn), calKgMin)
                } finally {
                    cursor.close()
                    // This statement serves only this one read, so it is released here rather than
                    // in a finalizer as the flows do.
                    statement.release()
                }
            }
        })
    }

    /**
     * The activity with the id while it is tagged as created by the user (activity_user_generated);
     * an empty list for a catalogue activity.
     */
    override fun observeTags(activityId: Activity.ActivityId): Flow<List<ActivityIdDto>> {
        // The inner join with activity_user_generated drops the row when the activity has no
        // user-generated tag.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity.* FROM activity INNER JOIN activity_user_generated ON activity.id = activity_user_generated.activity_id WHERE activity.id = ?",
            1,
        )
        statement.bindLong(1, ActivityFavoriteMapper.unwrapId(activityId))
        // activity_user_generated is observed too, so adding or removing the tag re-emits.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_user_generated"), object : Callable<List<ActivityIdDto>> {
            override fun call(): List<ActivityIdDto> {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    val result = ArrayList<ActivityIdDto>(cursor.count)
                    while (cursor.moveToNext()) {
                        val name: String = cursor.getString(nameColumn)
                        val id = ActivityIdDto.Id(cursor.getLong(idColumn))
                        val calKgMin = CalKgMinDto(cursor.getFloat(calKgMinColumn))
                        result.add(ActivityIdDto(id, name, calKgMin))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Runs inside a write transaction. Deleting an id with no row changes nothing and does not
     * throw.
     */
    override suspend fun deleteActivity(activityId: Long) {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it is returned to the shared pool even when the delete throws.
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                val statement = preparedStmtOfDeleteActivity.acquire()
                statement.bindLong(1, activityId)
                try {
                    db.beginTransaction()
                    try {
                        // The number of deleted rows is not used, so deleting a missing id looks
                        // the same as deleting an existing one.
                        statement.executeUpdateDelete()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    preparedStmtOfDeleteActivity.release(statement)
                }
            }
        })
    }

    /**
     * Returns the new row id. A name already stored makes this throw, and nothing is written.
     */
    override suspend fun insertActivity(activity: ActivityEntity): Long {
        // Like insertActivities but for one row; the whole insert runs in its own transaction.
        return CoroutinesRoom.execute(db, true, object : Callable<Long> {
            override fun call(): Long {
                db.beginTransaction()
                try {
                    // The returned value is the new row's id, which becomes the activity's id
                    // column.
                    val id = insertionAdapter.insertAndReturnId(activity)
                    db.setTransactionSuccessful()
                    return id
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * Room calls this when building the database to learn which type converters the DAO needs.
     */
    companion object {
        /**
         * No type converters are needed because every column maps to a number or a String.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
