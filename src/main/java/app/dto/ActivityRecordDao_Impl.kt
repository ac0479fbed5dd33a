/*
 * Reads and writes the activity_record table, joining activity for each record's name and calorie
 * rate, and turns cursor rows into the app's record, summary and availability values. Each observe
 * method binds its arguments into one pooled query and wraps it in a Room Flow that runs the query
 * again on the IO side whenever a listed table is invalidated. The Flow keeps the same bound
 * statement for every re-run and returns it to the pool from finalize. Insert, update and delete
 * run as suspend calls inside their own write transaction. The ISO date converter and the
 * duration, id and weight conversions in DtoConverters are shared by all queries, so stored text
 * and numbers always go through the same mapping.
 */
package app.dto

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.activity.Activity2
import app.activity.data.ActivityIdDto
import app.activity.data.CalKgMinDto as ActivityCalKgMinDto
import app.database.migrations.IsoDateConverter
import app.summary.ActivityRecord.ActivityRecordId
import app.summary.ActivitySummaryItem
import app.summary.DerivedActivityRecordRow
import app.weight.Weight
import availability.AvailabilityStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate
import java.util.concurrent.Callable

/**
 * Room DAO over activity_record, joined with activity for the name and the calorie rate. Each
 * read returns a Flow that runs its query again whenever one of the listed tables changes.
 */
class ActivityRecordDao_Impl(
    __db: RoomDatabase,
) : ActivityRecordDao {
    /**
     * Shared by every query, Flow and transaction below; the adapters and the shared delete
     * statement are built on the same database.
     */
    private val db: RoomDatabase = __db

    /**
     * Resolved on first use, not in the constructor. checkNotNull throws if the database was built
     * without an IsoDateConverter instance, which getRequiredConverters declares as required.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    /**
     * OR ABORT makes a record for a missing activity (foreign key) throw.
     */
    private val insertionAdapter: EntityInsertionAdapter<ActivityRecordEntity> = object : EntityInsertionAdapter<ActivityRecordEntity>(__db) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `activity_record` (`duration`,`local_date`,`activity_id`) VALUES (?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ActivityRecordEntity) {
            // The duration is stored as a whole number of minutes, the unit the calorie formulas
            // multiply by.
            statement.bindLong(1, DtoConverters.getDurationMinutes(entity.duration))
            // Dates go in as ISO text so that equality and BETWEEN on local_date match the text
            // formatLocalDate produces when reading.
            statement.bindString(2, dateConverter.value.formatLocalDate(entity.localDate))
            statement.bindLong(3, entity.activityId)
        }
    }

    /**
     * Writes only the duration; an id with no row updates nothing.
     */
    private val updateAdapter: EntityDeletionOrUpdateAdapter<ActivityRecordIdDurationDto> = object : EntityDeletionOrUpdateAdapter<ActivityRecordIdDurationDto>(__db) {
        // The id is also written back in SET, but positions 1 and 3 both bind the record's own id,
        // so the key never changes and only duration takes a new value.
        override fun createQuery(): String = "UPDATE OR ABORT `activity_record` SET `id` = ?,`duration` = ? WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ActivityRecordIdDurationDto) {
            statement.bindLong(1, DtoConverters.getActivityRecordIdValue(entity.id))
            statement.bindLong(2, DtoConverters.getDurationMinutes(entity.duration))
            statement.bindLong(3, DtoConverters.getActivityRecordIdValue(entity.id))
        }
    }

    /**
     * One compiled DELETE is reused across calls; acquire and release must be paired so the next
     * caller gets it back.
     */
    private val preparedStmtOfDelete: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM activity_record WHERE id = ?"
    }

    /**
     * Reads a row of the record queries below, which name their columns id, duration, local_date,
     * activity_id, name and cal_kg_min.
     */
    private fun readRows(cursor: Cursor): List<ActivityRecordRow> {
        // Columns are looked up by their aliases once per run rather than by position, so both the
        // stored-duration query and observeRows, which puts the bound duration in that column, can
        // share this reader; a missing alias throws.
        val idColumn = getColumnIndexOrThrow(cursor, "id")
        val durationColumn = getColumnIndexOrThrow(cursor, "duration")
        val localDateColumn = getColumnIndexOrThrow(cursor, "local_date")
        val activityIdColumn = getColumnIndexOrThrow(cursor, "activity_id")
        val nameColumn = getColumnIndexOrThrow(cursor, "name")
        val calKgMinColumn = getColumnIndexOrThrow(cursor, "cal_kg_min")
        // Sized from the cursor's row count so the list does not grow while rows are read.
        val result = ArrayList<ActivityRecordRow>(cursor.count)
        while (cursor.moveToNext()) {
            // The activity is rebuilt from the joined columns, so its name and calorie rate are
            // the ones current at query time, not copies held in the record.
            val activity = ActivityIdDto(
                ActivityIdDto.Id(cursor.getLong(activityIdColumn)),
                cursor.getString(nameColumn),
                ActivityCalKgMinDto(cursor.getFloat(calKgMinColumn)),
            )
            val localDate: LocalDate = dateConverter.value.parseLocalDate(cursor.getString(localDateColumn))
            result.add(
                ActivityRecordRow(
                    id = ActivityRecordIdDurationDto.IdDto(cursor.getLong(idColumn)),
                    activity = activity,
                    duration = DurationDto(cursor.getLong(durationColumn)),
                    localDate = localDate,
                ),
            )
        }
        return result
    }

    override fun activityRecordsFor(localDate: LocalDate): Flow<List<ActivityRecordRow>> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity_record.id AS id, activity_record.duration AS duration, activity_record.local_date AS local_date, activity_record.activity_id AS activity_id, activity.name AS name, activity.cal_kg_min AS cal_kg_min FROM activity_record INNER JOIN activity ON activity_record.activity_id = activity.id WHERE activity_record.local_date = ? ORDER BY activity_record.id",
            1,
        )
        // The date is bound once here, so every re-run of the Flow queries the same day even after
        // other days change.
        statement.bindString(1, dateConverter.value.formatLocalDate(localDate))
        // Listing both tables means renaming an activity or changing its rate re-emits the day's
        // rows, not only changes to the records.
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record", "activity"), object : Callable<List<ActivityRecordRow>> {
            override fun call(): List<ActivityRecordRow> {
                val cursor = query(db, statement, false, null)
                try {
                    return readRows(cursor)
                } finally {
                    cursor.close()
                }
            }

            // Releasing in finalize keeps the pooled statement alive for as long as the Flow can
            // still re-run the query.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * The change to the day's balance is the burned calories taken away, so it is never positive.
     */
    override fun activityRecordsFor(localDate: LocalDate, weight: Weight): Flow<List<DerivedActivityRecordRow>> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity_record.id AS id, activity_record.duration AS duration, (activity.cal_kg_min * ? * activity_record.duration) AS calories FROM activity_record INNER JOIN activity ON activity_record.activity_id = activity.id WHERE activity_record.local_date = ? ORDER BY activity_record.id",
            2,
        )
        // Placeholders are numbered in the order they appear, and the weight's ? comes before the
        // date's in the SELECT list. Example: cal_kg_min 0.1, weight 70 and duration 30 give 0.1 *
        // 70 * 30 = 210 calories.
        statement.bindDouble(1, DtoConverters.getWeightValue(weight).toDouble())
        statement.bindString(2, dateConverter.value.formatLocalDate(localDate))
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record", "activity"), object : Callable<List<DerivedActivityRecordRow>> {
            override fun call(): List<DerivedActivityRecordRow> {
                val cursor = query(db, statement, false, null)
                try {
                    val idColumn = getColumnIndexOrThrow(cursor, "id")
                    val durationColumn = getColumnIndexOrThrow(cursor, "duration")
                    val caloriesColumn = getColumnIndexOrThrow(cursor, "calories")
                    val result = ArrayList<DerivedActivityRecordRow>(cursor.count)
                    while (cursor.moveToNext()) {
                        // The product is read as a float even though duration is an integer
                        // column, because cal_kg_min and the bound weight make SQLite compute it
                        // as REAL.
                        val calories = cursor.getFloat(caloriesColumn)
                        // With calories 210 this row carries Calories(210), CaloriesChange(-210)
                        // and the stored duration 30, all built from the same cursor row.
                        val derived = ActivityRecordDerivedDto(
                            calories = ActivityRecordDerivedDto.Calories(calories),
                            caloriesDelta = ActivityRecordDerivedDto.CaloriesChange(-calories),
                            duration = ActivityRecordDerivedDto.Duration(cursor.getLong(durationColumn)),
                        )
                        result.add(DerivedActivityRecordRow(ActivityRecordIdDurationDto.IdDto(cursor.getLong(idColumn)), derived))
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
    override suspend fun delete(activityRecordId: Long) {
        // Passing true runs the callable on Room's transaction executor; the explicit begin and
        // end below form the actual transaction.
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                // The statement is taken before the transaction opens and handed back in the outer
                // finally, so it returns to the pool even when the delete or the transaction
                // throws.
                val statement = preparedStmtOfDelete.acquire()
                statement.bindLong(1, activityRecordId)
                try {
                    db.beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        // Without this mark, endTransaction rolls the delete back.
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    preparedStmtOfDelete.release(statement)
                }
            }
        })
    }

    override suspend fun insert(activityRecord: ActivityRecordEntity): Long {
        return CoroutinesRoom.execute(db, true, object : Callable<Long> {
            override fun call(): Long {
                // An abort from the insert skips setTransactionSuccessful, so endTransaction rolls
                // back and the exception reaches the caller instead of an id.
                db.beginTransaction()
                try {
                    // Returns the new row id that AUTOINCREMENT assigned.
                    val id = insertionAdapter.insertAndReturnId(activityRecord)
                    db.setTransactionSuccessful()
                    return id
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    override fun observeActivityRecords(
        fetchFromInstant: LocalDate,
        fetchUntilInstant: LocalDate,
        weight: Weight,
    ): Flow<List<ActivitySummaryItem>> {
        // GROUP BY gives one row per day with records, so days with none are absent instead of
        // zero. TOTAL yields a float sum for each group, so two records of 210 and 90 on one day
        // give one item with 300.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity_record.local_date AS local_date, TOTAL(activity.cal_kg_min * ? * activity_record.duration) AS calories FROM activity_record INNER JOIN activity ON activity_record.activity_id = activity.id WHERE activity_record.local_date BETWEEN ? AND ? GROUP BY activity_record.local_date ORDER BY activity_record.local_date",
            3,
        )
        // Weight comes first for the same numbering reason as in the day query; both dates are
        // included, so from and until on the same day select that day alone.
        statement.bindDouble(1, DtoConverters.getWeightValue(weight).toDouble())
        // ISO dates sort as text in date order, so BETWEEN on the text is BETWEEN on the dates.
        statement.bindString(2, dateConverter.value.formatLocalDate(fetchFromInstant))
        statement.bindString(3, dateConverter.value.formatLocalDate(fetchUntilInstant))
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record", "activity"), object : Callable<List<ActivitySummaryItem>> {
            override fun call(): List<ActivitySummaryItem> {
                val cursor = query(db, statement, false, null)
                try {
                    val localDateColumn = getColumnIndexOrThrow(cursor, "local_date")
                    val caloriesColumn = getColumnIndexOrThrow(cursor, "calories")
                    val result = ArrayList<ActivitySummaryItem>(cursor.count)
                    while (cursor.moveToNext()) {
                        val localDate: LocalDate = dateConverter.value.parseLocalDate(cursor.getString(localDateColumn))
                        val calories = ActivityRecordDerivedDto.Calories(cursor.getFloat(caloriesColumn))
                        result.add(ActivitySummaryItem.create(localDate, calories))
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
     * Only activity_record is watched, because whether any record exists does not depend on the
     * activity table.
     */
    override fun observeAvailability(): Flow<AvailabilityStatus> {
        // count(*) > 0 always yields exactly one row holding 0 or 1.
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM activity_record", 0)
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record"), object : Callable<AvailabilityStatus> {
            override fun call(): AvailabilityStatus {
                val cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.availability.AvailabilityStatus>.")
                    }
                    // The single column is read by index 0 because the expression has no alias; 1
                    // maps to available and 0 to the other state.
                    return DtoConverters.availabilityState(cursor.getInt(0) != 0)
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
     * Watching the table re-emits the list when the record is edited or deleted, so a deletion
     * shows up as an empty list.
     */
    override fun observeDurations(activityRecordId: ActivityRecordId): Flow<List<DurationDto>> {
        val statement = RoomSQLiteQuery.acquire("SELECT duration FROM activity_record WHERE id = ?", 1)
        statement.bindLong(1, DtoConverters.getActivityRecordIdValue(activityRecordId))
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record"), object : Callable<List<DurationDto>> {
            override fun call(): List<DurationDto> {
                val cursor = query(db, statement, false, null)
                try {
                    val result = ArrayList<DurationDto>(cursor.count)
                    while (cursor.moveToNext()) {
                        // Index 0 is the only selected column.
                        result.add(DurationDto(cursor.getLong(0)))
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
     * The inner join drops the record when its activity row no longer exists, giving an empty list
     * the same as an unknown id.
     */
    override fun observeRows(activityRecordId: ActivityRecordId, duration: Activity2.Duration): Flow<List<ActivityRecordRow>> {
        // The bound duration stands in for the stored one; nothing is written.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT activity_record.id AS id, ? AS duration, activity_record.local_date AS local_date, activity_record.activity_id AS activity_id, activity.name AS name, activity.cal_kg_min AS cal_kg_min FROM activity_record INNER JOIN activity ON activity_record.activity_id = activity.id WHERE activity_record.id = ?",
            2,
        )
        // The duration's ? sits in the SELECT list and so is number 1; the id in WHERE is number
        // 2.
        statement.bindLong(1, DtoConverters.getDurationMinutes(duration))
        statement.bindLong(2, DtoConverters.getActivityRecordIdValue(activityRecordId))
        return CoroutinesRoom.createFlow(db, false, arrayOf("activity_record", "activity"), object : Callable<List<ActivityRecordRow>> {
            override fun call(): List<ActivityRecordRow> {
                val cursor = query(db, statement, false, null)
                try {
                    // readRows reads the bound value from the duration alias, so the returned row
                    // shows the proposed duration with the stored date and activity.
                    return readRows(cursor)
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
     * Room's handle on an update adapter counts the rows it changed; that count is not returned,
     * so callers cannot tell whether the id existed.
     */
    override suspend fun update(activityRecord: ActivityRecordIdDurationDto) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    updateAdapter.handle(activityRecord)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * The database builder checks this list to ensure an IsoDateConverter instance was provided,
     * which dateConverter then fetches on first use.
     */
    companion object {
        /**
         * Dates are stored as ISO text through the provided IsoDateConverter.
         */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
