/*
 * Implements BodyWeightFitbitDao on Room. insert runs a shared insertion adapter inside a write
 * transaction. The two one-shot reads acquire a pooled query, run it on Room's executor with a
 * cancellation signal, map the cursor rows and release the query. observeAvailability instead
 * returns a flow that Room re-runs whenever body_weight_fitbit changes. Stored dates are parsed
 * through an IsoDateConverter, which is fetched lazily from the database the first time a row
 * needs it.
 */
package app.bodyweight.fitbit

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.bodyweight.entity.BodyWeightEntity.WeightValue
import app.bodyweight.mapping.BodyWeightIdMapping
import app.database.migrations.IsoDateConverter
import com.talvitra.bodyweight.BodyWeight
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import weight.WeightAvailability

/**
 * Room DAO over body_weight_fitbit, joined with body_weight for the readings themselves.
 */
class BodyWeightFitbitDao_Impl(
    __db: RoomDatabase,
) : BodyWeightFitbitDao {
    /**
     * Every query and transaction in this class goes through this database.
     */
    private val db: RoomDatabase = __db

    /**
     * Fetched on first use; checkNotNull throws if the database was built without an
     * IsoDateConverter, which getRequiredConverters lists.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    /**
     * The adapter is built once and reused for every insert. For each entity it prepares the
     * statement from createQuery and binds that entity's values.
     */
    private val insertionAdapter: EntityInsertionAdapter<BodyWeightIdMapping> =
        object : EntityInsertionAdapter<BodyWeightIdMapping>(__db) {
            /**
             * OR ABORT: both columns are unique, so linking a reading or a log entry twice throws.
             */
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `body_weight_fitbit` (`body_weight_id`,`remote_data_source_id`) VALUES (?,?)"

            // The values are bound in the order of the column list in createQuery. Swapping them
            // would store the log id as the reading id.
            override fun bind(statement: SupportSQLiteStatement, entity: BodyWeightIdMapping) {
                statement.bindLong(1, entity.bodyWeightId.value)
                statement.bindLong(2, entity.remoteId.value)
            }
        }

    /**
     * The true flag has Room run the callable as a write. Inside it, the explicit begin,
     * mark-successful and end commit the row only if insert returns normally.
     */
    override suspend fun insert(bodyWeightIdMapping: BodyWeightIdMapping) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    insertionAdapter.insert(bodyWeightIdMapping)
                    // This must come after the insert. If the insert throws, for example on a
                    // duplicate link, the transaction is ended unmarked, so it rolls back and the
                    // exception reaches the caller.
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * The result is empty for a reading that was not linked. Because body_weight_id is unique, it
     * holds at most one id.
     */
    override suspend fun findByBodyWeightId(bodyWeightId: BodyWeight.BodyWeightId): List<BodyWeightFitbit.FitbitId> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT remote_data_source_id FROM body_weight_fitbit WHERE body_weight_id = ?",
            1,
        )
        // Binds the raw row id of the body_weight reading to the single placeholder.
        statement.bindLong(1, bodyWeightId.value)
        // The signal lets cancelling the calling coroutine cancel the running query.
        val signal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, signal, object : Callable<List<BodyWeightFitbit.FitbitId>> {
            override fun call(): List<BodyWeightFitbit.FitbitId> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // The list is sized by the row count, so it is not resized while filling.
                    val result = ArrayList<BodyWeightFitbit.FitbitId>(cursor.count)
                    while (cursor.moveToNext()) {
                        result.add(BodyWeightFitbit.FitbitId(cursor.getLong(0)))
                    }
                    return result
                } finally {
                    cursor.close()
                    // One-shot query: the statement goes back to the pool after its single run.
                    statement.release()
                }
            }
        })
    }

    /**
     * The rows come sorted by the stored added_date column of body_weight.
     */
    override suspend fun getAllBodyWeights(): List<BodyWeightFitbit> {
        // The inner join keeps only readings linked to a Fitbit log entry.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT body_weight.weight, body_weight.added_date, body_weight_fitbit.remote_data_source_id FROM body_weight INNER JOIN body_weight_fitbit ON body_weight.id = body_weight_fitbit.body_weight_id ORDER BY body_weight.added_date",
            0,
        )
        // The signal is created before execution so that a cancelled caller stops the join.
        val signal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, signal, object : Callable<List<BodyWeightFitbit>> {
            override fun call(): List<BodyWeightFitbit> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // Column indexes are looked up by name once, before the loop. A missing column
                    // throws before any row is read.
                    val weightColumn = getColumnIndexOrThrow(cursor, "weight")
                    val addedDateColumn = getColumnIndexOrThrow(cursor, "added_date")
                    val remoteIdColumn = getColumnIndexOrThrow(cursor, "remote_data_source_id")
                    val result = ArrayList<BodyWeightFitbit>(cursor.count)
                    while (cursor.moveToNext()) {
                        // The first row triggers the lazy converter lookup, so an empty result
                        // never fetches it.
                        val localDate = dateConverter.value.parseLocalDate(cursor.getString(addedDateColumn))
                        result.add(
                            BodyWeightFitbit.Dto(
                                localDate = localDate,
                                weight = WeightValue(cursor.getFloat(weightColumn)),
                                remoteId = BodyWeightFitbit.FitbitId(cursor.getLong(remoteIdColumn)),
                            )
                        )
                    }
                    return result
                } finally {
                    cursor.close()
                    // The release sits in finally, so it happens even when parsing a date throws.
                    statement.release()
                }
            }
        })
    }

    override fun observeAvailability(): Flow<WeightAvailability> {
        // count(*) always yields one row, holding 0 or 1.
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM body_weight_fitbit", 0)
        // Listing body_weight_fitbit makes Room re-run call and emit again after each change to
        // that table, so linking or unlinking a reading updates availability.
        return CoroutinesRoom.createFlow(db, false, arrayOf("body_weight_fitbit"), object : Callable<WeightAvailability> {
            override fun call(): WeightAvailability {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // The error branch is only a guard; a count always returns one row.
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <weight.WeightAvailability>.")
                    }
                    // For example, three links give count 3, so the comparison yields 1 and
                    // Available; no links give 0 and Unavailable.
                    return if (cursor.getInt(0) != 0) WeightAvailability.Available else WeightAvailability.Unavailable
                } finally {
                    // Only the cursor is closed after each emission, because the statement is
                    // still needed for later ones.
                    cursor.close()
                }
            }

            // Every emission reuses the statement, so it is released only with the callable.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * The database setup reads this list to know which converters this DAO expects.
     */
    companion object {
        /** Type converters this DAO needs from the database. */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
