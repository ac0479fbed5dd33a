/*
 * Builds the activity part of the shared data in one SQL read. Each activity_record row, joined
 * with its activity, becomes a Record holding a Duration, and the list is wrapped as
 * TrackedEntry.ActivityRecord. The private value classes only carry column values into the app's
 * interfaces. Any exception while querying or parsing ends in None rather than a partial list.
 */
package sharingdata

import app.activity.Activity
import app.activity.ActivityDuration
import app.aggregate.SyncDataDto
import app.model.TrackedEntry
import app.summary.ActivityRecord
import arrow.core.Option
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate

/**
 * Reads every activity record, with its activity, for sharing.
 */
class FetchSharingDataActivityUseCase(
    private val database: AppDatabase,
) {

    /**
     * All activity records by date, in the order they were added; None when the read fails.
     */
    suspend operator fun invoke(): Option<TrackedEntry.ActivityRecord> = Option.catch {
        // The cursor read blocks, so it runs on the IO dispatcher.
        val activityRecords = withContext(Dispatchers.IO) {
            // use closes the cursor even when a row throws.
            database.query(RECORDS_QUERY, emptyArray()).use { cursor ->
                buildList {
                    // An empty result gives an empty list, which still comes back as Some.
                    while (cursor.moveToNext()) {
                        // Column indexes follow the SELECT order: 0 id, 1 name, 2 cal_kg_min, 3
                        // duration, 4 local_date. The date text must be ISO year-month-day, or
                        // parse throws.
                        add(
                            Record(
                                activityDuration = Duration(
                                    id = ActivityId(cursor.getLong(0)),
                                    name = cursor.getString(1),
                                    calorieRate = CalorieRate(cursor.getFloat(2)),
                                    durationValue = Minutes(cursor.getLong(3)),
                                ),
                                localDate = LocalDate.parse(cursor.getString(4)),
                            ),
                        )
                    }
                }
            }
        }
        TrackedEntry.ActivityRecord(SyncDataDto.SyncDataDtoImpl(activityRecords = activityRecords))
    }

    private data class Record(
        override val activityDuration: ActivityDuration,
        override val localDate: LocalDate,
    ) : ActivityRecord

    private data class Duration(
        override val id: Activity.ActivityId,
        override val name: String,
        override val calorieRate: Activity.CalorieRate,
        override val durationValue: Activity.Duration,
    ) : ActivityDuration

    @JvmInline
    private value class ActivityId(override val value: Long) : Activity.ActivityId

    @JvmInline
    private value class CalorieRate(override val value: Float) : Activity.CalorieRate

    @JvmInline
    private value class Minutes(override val minutes: Long) : Activity.Duration

    private companion object {
        /**
         * The inner join leaves out records whose activity row is gone, and records of the same
         * date keep their id order.
         */
        const val RECORDS_QUERY =
            "SELECT activity.id, activity.name, activity.cal_kg_min, activity_record.duration, activity_record.local_date " +
                "FROM activity_record INNER JOIN activity ON activity.id = activity_record.activity_id " +
                "ORDER BY activity_record.local_date, activity_record.id"
    }
}
