/*
 * Reports one availability status derived from both the activity-record store and the day-summary
 * store. The class is itself a function, so callers invoke it to get a new flow, in which the two
 * sources are deduplicated separately and then paired.
 */
package app.activityrecord.fetch

import app.data.merge.selectOther
import app.dto.ActivityRecordDao
import activitysummary.ActivitySummaryRepository
import availability.AvailabilityStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Availability of activity data based on records and summaries
 */
class ActivityRecordAvailabilityPresenter(
    private val activityRecordDao: ActivityRecordDao,
    private val activityDaySummaryDao: ActivitySummaryRepository,
) : () -> Flow<AvailabilityStatus> {

    /**
     * Equal repeated statuses are dropped here, so the pairing below reruns only on a real change.
     */
    private fun recordAvailabilityFlow(): Flow<AvailabilityStatus> =
        activityRecordDao.observeAvailability().distinctUntilChanged().conflate()

    private fun summaryAvailabilityFlow(): Flow<AvailabilityStatus> =
        activityDaySummaryDao.observeProfile().distinctUntilChanged().conflate()

    /**
     * Emits once both sources have emitted, then on each later change from either, yielding
     * whatever selectOther returns for the pair.
     */
    override fun invoke(): Flow<AvailabilityStatus> =
        recordAvailabilityFlow()
            .combine(
                summaryAvailabilityFlow()
            ) { recordStatus, summaryStatus ->
                recordStatus.selectOther(
                    other = summaryStatus
                )
            }
}
