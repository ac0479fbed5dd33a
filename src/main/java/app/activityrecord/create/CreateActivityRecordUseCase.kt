/*
 * Inserts activity records through the DAO and offers two entry points. The record-based one first
 * gets an activity id from createOrFetch and inserts an entity only when that succeeds. The
 * duration-based one maps the duration with the currently selected date into a record, inserts it
 * and returns the row id.
 */
package app.activityrecord.create

import app.activity.ActivityDuration
import app.activity.Activity.ActivityId
import app.activity.usecases.CreateOrFetchActivityUseCase
import app.dto.ActivityRecordDao
import app.dto.ActivityRecordEntity
import app.summary.ActivityRecord
import app.summary.ActivityRecordMapper
import date.selection.SelectedDateProvider

class CreateActivityRecordUseCase(
    private val activityRecordDao: ActivityRecordDao,
    private val selectedDateProvider: SelectedDateProvider,
    private val createOrFetchActivityUseCase: CreateOrFetchActivityUseCase
) {

    private fun ActivityId.wrap(activityRecord: ActivityRecord): ActivityRecordEntity {
        return ActivityRecordEntity(this, activityRecord)
    }

    /**
     * On failure nothing is inserted and the createOrFetch failure is returned unchanged. On
     * success the result carries the activity's id, not the inserted row's, and insert's return
     * value is ignored.
     */
    suspend operator fun invoke(activityRecord: ActivityRecord): Result<ActivityId> {
        val activity = activityRecord.activity
        val activityIdResult = createOrFetchActivityUseCase.createOrFetch(activity)
        if (activityIdResult.isSuccess) {
            val activityId = activityIdResult.getOrThrow()
            val activityRecordEntity = activityId.wrap(activityRecord)
            activityRecordDao.insert(activityRecordEntity)
        }
        return activityIdResult
    }

    suspend operator fun invoke(activityDuration: ActivityDuration): Result<Long> {
        // runCatching covers the date lookup, the mapping and the insert, so an exception from any
        // of them becomes a failed Result instead of escaping.
        return runCatching {
            val forDate = selectedDateProvider.getSelectedDate()
            val activityRecord = ActivityRecordMapper.map(activityDuration, forDate)
            val entity = ActivityRecordEntity(activityRecord)
            val rowId = activityRecordDao.insert(entity)
            rowId.toLong()
        }
    }
}
