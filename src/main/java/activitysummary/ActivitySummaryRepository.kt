/*
 * Declares how activity day summaries and related data are read, watched and written. Suspend
 * functions return one result and must run inside a coroutine. The observe functions return Flow
 * streams of lists that callers collect, each scoped to one date, a date range or nothing.
 * Summaries are inserted as ActivityDaySummaryDto but saved as ActivityDaySummaryIdDto, the same
 * type getDaySummary returns.
 */
package activitysummary

import app.activity.summary.ActivityDaySummaryDerivedDto
import app.activity.summary.ActivityDaySummaryDto
import app.activity.summary.ActivityDaySummaryIdDto
import app.summary.ActivitySummaryItem as ActivityRecordAggregatedDto
import app.summary.ActivityRecordDerived as ActivityRecordDerivedDto
import availability.AvailabilityStatus
import java.time.DayOfWeek
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

interface ActivitySummaryRepository {

    suspend fun getDaySummary(localDate: LocalDate): ActivityDaySummaryIdDto

    suspend fun getAllDaySummaries(): List<ActivityDaySummaryDto>

    fun observeDaySummaries(
        lowerBound: LocalDate,
        upperBound: LocalDate,
    ): Flow<List<ActivityDaySummaryDto>>

    fun observeRecords(
        lowerBound: LocalDate,
        upperBound: LocalDate,
    ): Flow<List<ActivityRecordAggregatedDto>>

    fun observeSamplesOn(
        localDate: LocalDate,
    ): Flow<List<ActivityRecordDerivedDto>>

    fun observeActivitiesOn(
        localDate: LocalDate,
    ): Flow<List<ActivityDaySummaryDerivedDto>>

    /**
     * Unlike the range methods above, this one names its bounds startDate and endDate and yields
     * java.time DayOfWeek values rather than records.
     */
    fun observeDaysOfWeek(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Flow<List<DayOfWeek>>

    fun observeProfile(): Flow<AvailabilityStatus>

    fun observeCurrentProfile(): Flow<AvailabilityStatus>

    suspend fun insertDaySummary(activityDaySummary: ActivityDaySummaryDto): Long

    suspend fun saveDaySummary(activityDaySummary: ActivityDaySummaryIdDto)

}
