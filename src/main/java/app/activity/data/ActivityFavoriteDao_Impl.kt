/*
 * Implements ActivityFavoriteDao on a Room database. Each read method builds a RoomSQLiteQuery and
 * wraps it in CoroutinesRoom.createFlow, which reruns the Callable and emits a new result whenever
 * a listed table changes. Each write method runs an adapter inside a transaction through
 * CoroutinesRoom.execute. Each Callable opens a cursor, maps its rows to DTOs either directly or
 * through ActivityFavoriteMapper, and closes the cursor in finally. activity_favorite holds only
 * activity ids, so names and rates come from joining the activity table.
 */
package app.activity.data

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter as EntityDeletionAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.activity.Activity
import app.availability2.Availability
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

class ActivityFavoriteDao_Impl(
    __db: RoomDatabase,
) : ActivityFavoriteDao {
    private val db: RoomDatabase = __db
    /**
     * Shared by every insertFavorite call. The SQL and the binding come from
     * FavoriteInsertionAdapter.
     */
    private val insertionAdapter: EntityInsertionAdapter<ActivityFavoriteDto> = FavoriteInsertionAdapter(__db)
    private val deletionAdapter: EntityDeletionAdapter<ActivityFavoriteDto> = FavoriteDeletionAdapter(__db)

    override fun observeFavoritesAvailability(): Flow<Availability> {
        // The aggregate yields exactly one row holding 0 or 1. Three favorites give 1, and an
        // empty table gives 0.
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM activity_favorite", 0)
        // The table list alone decides when the Flow re-emits. A table read by the SQL but left
        // out of this list would not trigger new emissions.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_favorite"), object : Callable<Availability> {
            override fun call(): Availability {
                val cursor = query(db, statement, false, null)
                try {
                    // An aggregate query always returns a row, so this branch only fires on a
                    // cursor with no rows.
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.activity.availability.Availability>.")
                    }
                    return ActivityFavoriteMapper.availabilityOf(cursor.getInt(0) != 0)
                } finally {
                    cursor.close()
                }
            }

            // The statement is acquired once per Flow and reused by every rerun. It goes back to
            // Room's pool only when this Callable is garbage-collected, not when collection stops.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Same count query as observeFavoritesAvailability, but it maps to PresenceState: 1 gives
     * Present and 0 gives Absent.
     */
    override fun observeFavoritesPresence(): Flow<Activity.PresenceState> {
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM activity_favorite", 0)
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_favorite"), object : Callable<Activity.PresenceState> {
            override fun call(): Activity.PresenceState {
                val cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.activity.Activity.PresenceState>.")
                    }
                    return ActivityFavoriteMapper.presenceStateOf(cursor.getInt(0) != 0)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun observeFavoritesByAlpha(): Flow<Map<String, List<ActivityFavoriteOption>>> {
        // The LEFT JOIN keeps every activity, not only favorites. is_favorite is 1 when a matching
        // activity_favorite row exists and 0 otherwise. For example, a favorited "Rowing" gives
        // index_alpha "R" and is_favorite 1.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT SUBSTR(name,1,1) index_alpha, activity.*, (activity_id IS NOT NULL) is_favorite FROM activity LEFT JOIN activity_favorite ON id = activity_id ORDER BY name",
            0,
        )
        // Both tables are watched, so the result re-emits when a favorite is toggled and when an
        // activity itself changes.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_favorite"), object : Callable<Map<String, List<ActivityFavoriteOption>>> {
            override fun call(): Map<String, List<ActivityFavoriteOption>> {
                val cursor = query(db, statement, false, null)
                try {
                    val indexAlphaColumn = getColumnIndexOrThrow(cursor, "index_alpha")
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    val isFavoriteColumn = getColumnIndexOrThrow(cursor, "is_favorite")
                    // Activities grouped by the first letter of their name
                    val result = LinkedHashMap<String, MutableList<ActivityFavoriteOption>>()
                    while (cursor.moveToNext()) {
                        val key: String = cursor.getString(indexAlphaColumn)
                        val values: MutableList<ActivityFavoriteOption>
                        // Keys enter the LinkedHashMap in the order the rows arrive, which is
                        // ORDER BY name. The names "Biking", "Boxing", "Climbing" give key B with
                        // two entries, then key C with one.
                        if (result.containsKey(key)) {
                            values = result.getValue(key)
                        } else {
                            values = ArrayList()
                            result.put(key, values)
                        }
                        // A row without activity columns only registers its group
                        if (cursor.isNull(idColumn) && cursor.isNull(nameColumn) && cursor.isNull(calKgMinColumn) && cursor.isNull(isFavoriteColumn)) {
                            continue
                        }
                        // is_favorite comes from IS NOT NULL, so it is always 0 or 1.
                        val isFavorite = cursor.getInt(isFavoriteColumn) != 0
                        val name: String = cursor.getString(nameColumn)
                        val id = ActivityIdDto.Id(cursor.getLong(idColumn))
                        val calKgMin = CalKgMinDto(cursor.getFloat(calKgMinColumn))
                        val activity = ActivityIdDto(id, name, calKgMin)
                        values.add(ActivityFavoriteOption(activity, isFavorite))
                    }
                    // Each key maps to a list that holds at least the rows of that group, in name
                    // order.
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

    override fun searchFavorites(searchTerms: List<Activity.SearchTerm>): Flow<List<ActivityIdDto>> {
        // The two inner joins keep only activities that are both favorites and matches in
        // activity_fts. The rows are then sorted by name.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity.* FROM activity INNER JOIN activity_fts ON activity.id = activity_fts.id INNER JOIN activity_favorite ON activity.id = activity_favorite.activity_id WHERE activity_fts MATCH ? ORDER BY activity.name",
            1,
        )
        // The search terms are bound once, when the Flow is built. Every rerun uses the same
        // expression: the terms "run" and "swim" bind "*run*" OR "*swim*".
        statement.bindString(1, ActivityFavoriteMapper.joinSearchTerms(searchTerms))
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_fts", "activity_favorite"), object : Callable<List<ActivityIdDto>> {
            override fun call(): List<ActivityIdDto> {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val nameColumn = getColumnIndexOrThrow(cursor, "name")
                    val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
                    // The list is presized to the cursor's row count, so filling it does not grow
                    // the array.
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

    override suspend fun deleteFavorite(favoriteId: ActivityFavoriteDto) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                // endTransaction in finally rolls the delete back unless setTransactionSuccessful
                // was reached.
                db.beginTransaction()
                try {
                    // The row count returned by handle is ignored. Deleting an id that is not
                    // stored succeeds silently.
                    deletionAdapter.handle(favoriteId)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    override suspend fun insertFavorite(favoriteId: ActivityFavoriteDto) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    // Under INSERT OR ABORT, a constraint violation throws here.
                    // setTransactionSuccessful is then skipped and the transaction rolls back.
                    insertionAdapter.insert(favoriteId)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * Same mapping as searchFavorites, but without the full-text filter. It lists every favorited
     * activity sorted by name.
     */
    override fun observeFavorites(): Flow<List<ActivityIdDto>> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity.* FROM activity INNER JOIN activity_favorite ON activity.id = activity_favorite.activity_id ORDER BY activity.name",
            0,
        )
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity", "activity_favorite"), object : Callable<List<ActivityIdDto>> {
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

    companion object {
        /**
         * No type converter classes are registered for this DAO.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
