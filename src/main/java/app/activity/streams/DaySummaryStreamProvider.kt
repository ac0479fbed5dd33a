/*
 * Exposes the repository's profile availability status, drops consecutive equal statuses, and lets
 * a slow collector skip straight to the newest one.
 */
package app.activity.streams

import activitysummary.ActivitySummaryRepository
import availability.AvailabilityStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class DaySummaryStreamProvider(
    private val activityDaySummaryDao: ActivitySummaryRepository,
) {

    val summaryStream: Flow<AvailabilityStatus> = buildSummaryStream()

    private fun buildSummaryStream(): Flow<AvailabilityStatus> = activityDaySummaryDao
        .observeProfile()
        .distinctUntilChanged()
        .conflate()
}
