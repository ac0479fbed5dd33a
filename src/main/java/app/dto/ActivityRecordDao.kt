package app.dto

import app.activity.Activity2
import app.summary.ActivityRecord.ActivityRecordId
import app.summary.ActivitySummaryItem
import app.summary.DerivedActivityRecordRow
import app.weight.Weight
import availability.AvailabilityStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Activity records (activity_record joined with activity). Observe queries return Flows that emit
 * again whenever either table changes; insert, update and delete are suspend calls. Calories are
 * the activity's cal_kg_min times the weight in kilograms times the duration in minutes.
 */
interface ActivityRecordDao {
    /**
     * The records of the day, in the order they were added.
     */
    fun activityRecordsFor(localDate: LocalDate): Flow<List<ActivityRecordRow>>

    /**
     * The records of the day with the calories they burn at the weight.
     */
    fun activityRecordsFor(localDate: LocalDate, weight: Weight): Flow<List<DerivedActivityRecordRow>>

    suspend fun delete(activityRecordId: Long)

    /**
     * Returns the new row id.
     */
    suspend fun insert(activityRecord: ActivityRecordEntity): Long

    /**
     * The calories burned at the weight on each day from the first date to the last, both included,
     * in date order. Days without records are left out.
     */
    fun observeActivityRecords(
        fetchFromInstant: LocalDate,
        fetchUntilInstant: LocalDate,
        weight: Weight,
    ): Flow<List<ActivitySummaryItem>>

    /**
     * Available while any activity record is stored.
     */
    fun observeAvailability(): Flow<AvailabilityStatus>

    /**
     * The stored duration of the record; an empty list when no record has the id.
     */
    fun observeDurations(activityRecordId: ActivityRecordId): Flow<List<DurationDto>>

    /**
     * The record as it would be with the duration, without storing it.
     */
    fun observeRows(activityRecordId: ActivityRecordId, duration: Activity2.Duration): Flow<List<ActivityRecordRow>>

    /**
     * Stores the duration of the record with the id.
     */
    suspend fun update(activityRecord: ActivityRecordIdDurationDto)
}
