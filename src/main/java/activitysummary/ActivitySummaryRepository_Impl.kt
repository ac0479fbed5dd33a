/*
 * Reads and writes the per-day activity summaries in the activity_day_summary_fitbit table through
 * Room. Suspend reads run a statement once through queryOnce and release it afterwards. Observed
 * reads go through observe, which re-runs the same bound statement each time the table changes and
 * releases it only when its callable is finalized. Every date crosses the database as text from
 * the lazily fetched IsoDateConverter, and range queries use BETWEEN on that text. Each write runs
 * in its own transaction: inserting a new day, or updating an existing row by id.
 */
package activitysummary

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.activity.summary.ActivityDaySummaryDerivedDto
import app.activity.summary.ActivityDaySummaryDto
import app.activity.summary.ActivityDaySummaryIdDto
import app.database.migrations.IsoDateConverter
import app.dto.ActivityRecordDerivedDto as RecordDerivedDto
import app.summary.ActivityRecordDerived
import app.summary.ActivitySummaryItem
import availability.AvailabilityStatus
import java.time.DayOfWeek
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Room DAO over activity_day_summary_fitbit: one row per day (local_date is unique), dates kept
 * as ISO text through [IsoDateConverter].
 */
class ActivitySummaryRepository_Impl(
    __db: RoomDatabase,
) : ActivitySummaryRepository {
    private val db: RoomDatabase = __db

    /**
     * Fetched on first use; checkNotNull throws if the database was built without an
     * IsoDateConverter, which getRequiredConverters lists.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    private val insertionAdapter: EntityInsertionAdapter<ActivityDaySummaryDto> =
        object : EntityInsertionAdapter<ActivityDaySummaryDto>(__db) {
            /**
             * OR ABORT: local_date is unique, so a second summary for a stored day throws.
             */
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `activity_day_summary_fitbit` (`local_date`,`calories_goal`,`calories_count`,`calories_bmr`,`calories_activity`,`steps`,`distance`) VALUES (?,?,?,?,?,?,?)"

            // Index 1 is the date, and bindFigures fills 2 through 7, matching the seven columns
            // of the INSERT.
            override fun bind(statement: SupportSQLiteStatement, entity: ActivityDaySummaryDto) {
                statement.bindString(1, dateConverter.value.formatLocalDate(entity.localDate))
                bindFigures(statement, entity, 2)
            }
        }

    private val updateAdapter: EntityDeletionOrUpdateAdapter<ActivityDaySummaryIdDto> =
        object : EntityDeletionOrUpdateAdapter<ActivityDaySummaryIdDto>(__db) {
            override fun createQuery(): String =
                "UPDATE OR ABORT `activity_day_summary_fitbit` SET `local_date` = ?,`calories_goal` = ?,`calories_count` = ?,`calories_bmr` = ?,`calories_activity` = ?,`steps` = ?,`distance` = ? WHERE `id` = ?"

            // The layout of 1 through 7 is the same as for the insert; index 8 is the id in the
            // WHERE clause, so the row is found by id and its date may change. Moving it onto a
            // date already stored aborts on the unique local_date.
            override fun bind(statement: SupportSQLiteStatement, entity: ActivityDaySummaryIdDto) {
                statement.bindString(1, dateConverter.value.formatLocalDate(entity.localDate))
                bindFigures(statement, entity.activityDaySummaryDto, 2)
                statement.bindLong(8, entity.idDto.id)
            }
        }

    /** Binds the six figures of [summary] from [firstIndex] on, in the column order of the queries above. */
    private fun bindFigures(statement: SupportSQLiteStatement, summary: ActivityDaySummaryDto, firstIndex: Int) {
        // With firstIndex 2 this binds goal at 2, count at 3, bmr at 4, activity at 5, steps at 6
        // and distance at 7. Steps comes before distance here, as in the SQL; readSummary lists
        // them the other way round, which works because it reads each column by name.
        statement.bindDouble(firstIndex, summary.caloriesGoal.value.toDouble())
        statement.bindDouble(firstIndex + 1, summary.caloriesCount.value.toDouble())
        statement.bindDouble(firstIndex + 2, summary.caloriesBMR.value.toDouble())
        statement.bindDouble(firstIndex + 3, summary.caloriesActivity.value.toDouble())
        statement.bindDouble(firstIndex + 4, summary.steps.value.toDouble())
        statement.bindDouble(firstIndex + 5, summary.distance.value.toDouble())
    }

    /** Reads a whole row (SELECT *) at the cursor's position. */
    private fun readSummary(cursor: Cursor): ActivityDaySummaryDto =
        ActivityDaySummaryDto(
            localDate = dateConverter.value.parseLocalDate(cursor.getString(getColumnIndexOrThrow(cursor, "local_date"))),
            caloriesGoal = ActivityDaySummaryDto.CaloriesGoal(cursor.getFloat(getColumnIndexOrThrow(cursor, "calories_goal"))),
            caloriesCount = ActivityDaySummaryDto.CaloriesCount(cursor.getFloat(getColumnIndexOrThrow(cursor, "calories_count"))),
            caloriesBMR = ActivityDaySummaryDto.CaloriesBMR(cursor.getFloat(getColumnIndexOrThrow(cursor, "calories_bmr"))),
            caloriesActivity = ActivityDaySummaryDto.CaloriesActivity(cursor.getFloat(getColumnIndexOrThrow(cursor, "calories_activity"))),
            distance = ActivityDaySummaryDto.Distance(cursor.getFloat(getColumnIndexOrThrow(cursor, "distance"))),
            steps = ActivityDaySummaryDto.Steps(cursor.getFloat(getColumnIndexOrThrow(cursor, "steps"))),
        )

    /** Every row of [statement] through [read]; the statement goes back to the pool after its single run. */
    private suspend fun <T> queryOnce(statement: RoomSQLiteQuery, read: (Cursor) -> T): List<T> {
        // Lets Room cancel the running query when the calling coroutine is cancelled.
        val signal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, signal, object : Callable<List<T>> {
            override fun call(): List<T> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // cursor.count sizes the list up front; the cursor starts before the first
                    // row, so moveToNext visits each row once.
                    val result = ArrayList<T>(cursor.count)
                    while (cursor.moveToNext()) {
                        result.add(read(cursor))
                    }
                    return result
                } finally {
                    cursor.close()
                    // Released in finally, so the pooled statement is returned even when read
                    // throws.
                    statement.release()
                }
            }
        })
    }

    /** Re-runs [statement] whenever activity_day_summary_fitbit changes. */
    private fun <T> observe(statement: RoomSQLiteQuery, read: (Cursor) -> T): Flow<T> =
        CoroutinesRoom.createFlow(db, false, arrayOf(TABLE), object : Callable<T> {
            // Called once per emission: on the first collect and after every later change to the
            // table.
            override fun call(): T {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    return read(cursor)
                } finally {
                    cursor.close()
                }
            }

            // Every emission reuses the statement, so it is released only with the callable.
            protected fun finalize() {
                statement.release()
            }
        })

    /**
     * Like the loop in queryOnce, but it leaves closing the cursor to observe's callable.
     */
    private fun <T> Cursor.readAll(read: (Cursor) -> T): List<T> {
        val result = ArrayList<T>(count)
        while (moveToNext()) {
            result.add(read(this))
        }
        return result
    }

    /**
     * Both bounds are bound as converted text. ISO date text sorts as the dates do, so BETWEEN
     * covers lowerBound through upperBound, both ends included.
     */
    private fun rangeStatement(sql: String, lowerBound: LocalDate, upperBound: LocalDate): RoomSQLiteQuery {
        val statement = RoomSQLiteQuery.acquire(sql, 2)
        statement.bindString(1, dateConverter.value.formatLocalDate(lowerBound))
        statement.bindString(2, dateConverter.value.formatLocalDate(upperBound))
        return statement
    }

    /**
     * Binds one argument, for queries on a single local_date.
     */
    private fun dayStatement(sql: String, localDate: LocalDate): RoomSQLiteQuery {
        val statement = RoomSQLiteQuery.acquire(sql, 1)
        statement.bindString(1, dateConverter.value.formatLocalDate(localDate))
        return statement
    }

    override suspend fun getDaySummary(localDate: LocalDate): ActivityDaySummaryIdDto {
        val statement = dayStatement("SELECT * FROM activity_day_summary_fitbit WHERE local_date = ?", localDate)
        val rows = queryOnce(statement) { cursor ->
            ActivityDaySummaryIdDto(readSummary(cursor), ActivityDaySummaryDto.Id(cursor.getLong(getColumnIndexOrThrow(cursor, "id"))))
        }
        // local_date is unique, so there is at most one row; a day without a row throws
        // IllegalStateException instead of returning null.
        return rows.firstOrNull()
            ?: error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.activity.summary.ActivityDaySummaryIdDto>.")
    }

    /**
     * An empty table gives an empty list, which the CSV exporter turns into None.
     */
    override suspend fun getAllDaySummaries(): List<ActivityDaySummaryDto> =
        queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM activity_day_summary_fitbit ORDER BY local_date", 0), ::readSummary)

    override fun observeDaySummaries(lowerBound: LocalDate, upperBound: LocalDate): Flow<List<ActivityDaySummaryDto>> =
        observe(
            rangeStatement("SELECT * FROM activity_day_summary_fitbit WHERE local_date BETWEEN ? AND ? ORDER BY local_date", lowerBound, upperBound),
        ) { cursor -> cursor.readAll(::readSummary) }

    /**
     * The calories Fitbit counted as burnt through activity, one item per stored day, to be merged
     * with the days' activity records.
     */
    override fun observeRecords(lowerBound: LocalDate, upperBound: LocalDate): Flow<List<ActivitySummaryItem>> =
        observe(
            rangeStatement("SELECT local_date, calories_activity FROM activity_day_summary_fitbit WHERE local_date BETWEEN ? AND ? ORDER BY local_date", lowerBound, upperBound),
        ) { cursor ->
            cursor.readAll {
                // Columns are read by position, 0 for local_date and 1 for calories_activity, so
                // the SELECT order must stay as it is.
                ActivitySummaryItem.create(
                    localDate = dateConverter.value.parseLocalDate(it.getString(0)),
                    calories = RecordDerivedDto.Calories(it.getFloat(1)),
                )
            }
        }

    /**
     * The day's Fitbit activity as one sample beside the activity records: its activity calories,
     * taken from the day's balance like a record's, over the whole day it covers.
     */
    override fun observeSamplesOn(localDate: LocalDate): Flow<List<ActivityRecordDerived>> =
        observe(dayStatement("SELECT calories_activity FROM activity_day_summary_fitbit WHERE local_date = ?", localDate)) { cursor ->
            cursor.readAll {
                // For example, calories_activity 350 gives calories 350, caloriesDelta -350 and a
                // duration of 1440 minutes; a day without a row emits an empty list.
                val calories = it.getFloat(0)
                RecordDerivedDto(
                    calories = RecordDerivedDto.Calories(calories),
                    caloriesDelta = RecordDerivedDto.CaloriesChange(-calories),
                    duration = RecordDerivedDto.Duration(MINUTES_PER_DAY),
                )
            }
        }

    override fun observeActivitiesOn(localDate: LocalDate): Flow<List<ActivityDaySummaryDerivedDto>> {
        // The previous figures come from the latest earlier stored day, not necessarily the day
        // before. With no earlier day the LEFT JOIN leaves Q2 null and ifnull makes each delta 0.
        val statement = dayStatement(
            "SELECT Q1.*, (Q1.calories_count - ifnull(Q2.calories_count, Q1.calories_count)) AS calories_count_delta, (Q1.calories_bmr - ifnull(Q2.calories_bmr, Q1.calories_bmr)) AS calories_bmr_delta, (Q1.calories_activity - ifnull(Q2.calories_activity, Q1.calories_activity)) AS calories_activity_delta, (Q1.steps - ifnull(Q2.steps, Q1.steps)) AS steps_delta, (Q1.distance - ifnull(Q2.distance, Q1.distance)) AS distance_delta FROM activity_day_summary_fitbit Q1 LEFT JOIN activity_day_summary_fitbit Q2 ON Q2.local_date = (SELECT max(local_date) FROM activity_day_summary_fitbit WHERE local_date < Q1.local_date) WHERE Q1.local_date = ?",
            localDate,
        )
        // Each delta is the day's figure minus the earlier day's. A count of 2000 after a stored
        // 1800 gives 200, and the first stored day gives 0 for every delta. A date without a row
        // emits an empty list.
        return observe(statement) { cursor ->
            cursor.readAll {
                // readSummary reads Q1's own columns by name from Q1.*, and the deltas have their
                // own aliases, so the names do not clash.
                ActivityDaySummaryDerivedDto(
                    activityDaySummaryDto = readSummary(it),
                    caloriesCountDelta = ActivityDaySummaryDerivedDto.CaloriesCountDelta(it.getFloat(getColumnIndexOrThrow(it, "calories_count_delta"))),
                    caloriesBMRDelta = ActivityDaySummaryDerivedDto.CaloriesBMRDelta(it.getFloat(getColumnIndexOrThrow(it, "calories_bmr_delta"))),
                    caloriesActivityDelta = ActivityDaySummaryDerivedDto.CaloriesActivityDelta(it.getFloat(getColumnIndexOrThrow(it, "calories_activity_delta"))),
                    stepsDelta = ActivityDaySummaryDerivedDto.StepsDelta(it.getFloat(getColumnIndexOrThrow(it, "steps_delta"))),
                    distanceDelta = ActivityDaySummaryDerivedDto.DistanceDelta(it.getFloat(getColumnIndexOrThrow(it, "distance_delta"))),
                )
            }
        }
    }

    /**
     * Gives one entry per stored day in date order, so two stored Mondays give MONDAY twice, and
     * days without a row are absent.
     */
    override fun observeDaysOfWeek(startDate: LocalDate, endDate: LocalDate): Flow<List<DayOfWeek>> =
        observe(
            rangeStatement("SELECT local_date FROM activity_day_summary_fitbit WHERE local_date BETWEEN ? AND ? ORDER BY local_date", startDate, endDate),
        ) { cursor -> cursor.readAll { dateConverter.value.parseDayOfWeek(it.getString(0)) } }

    /**
     * observeProfile and observeCurrentProfile share the same query and emit the same values.
     */
    override fun observeProfile(): Flow<AvailabilityStatus> = observeAvailability()

    override fun observeCurrentProfile(): Flow<AvailabilityStatus> = observeAvailability()

    /** Available once any day is stored. */
    private fun observeAvailability(): Flow<AvailabilityStatus> =
        // count(*) always yields one row, holding 0 or 1.
        observe(RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM activity_day_summary_fitbit", 0)) { cursor ->
            if (!cursor.moveToFirst()) {
                error("The query result was empty, but expected a single row to return a NON-NULL object of type <availability.AvailabilityStatus>.")
            }
            // count(*) > 0 yields 1 or 0, so any stored day makes it Available.
            if (cursor.getInt(0) != 0) AvailabilityStatus.Available else AvailabilityStatus.Unavailable
        }

    /**
     * Returns the new row's id. A second summary for a stored date throws; the transaction is then
     * never marked successful, so endTransaction rolls it back.
     */
    override suspend fun insertDaySummary(activityDaySummary: ActivityDaySummaryDto): Long =
        CoroutinesRoom.execute(db, true, object : Callable<Long> {
            override fun call(): Long {
                db.beginTransaction()
                try {
                    val id = insertionAdapter.insertAndReturnId(activityDaySummary)
                    db.setTransactionSuccessful()
                    return id
                } finally {
                    db.endTransaction()
                }
            }
        })

    /**
     * Updates the row whose id matches; an id that matches no row changes nothing and raises no
     * error.
     */
    override suspend fun saveDaySummary(activityDaySummary: ActivityDaySummaryIdDto) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    updateAdapter.handle(activityDaySummary)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    companion object {
        /**
         * The only table observe watches, so changes to other tables never re-run these queries.
         */
        private const val TABLE = "activity_day_summary_fitbit"
        /**
         * The duration of the whole-day sample in observeSamplesOn: 24 × 60 = 1440 minutes.
         */
        private const val MINUTES_PER_DAY = 24L * 60L

        /** Type converters this DAO needs from the database. */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
