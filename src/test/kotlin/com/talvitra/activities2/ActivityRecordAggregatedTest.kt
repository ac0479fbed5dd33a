/*
 * Checks the per-day calorie sums that ActivityRecordAggregatedPresenter builds from the fixed
 * selected day, the latest weight, a BeltaVexPresenter, the record DAO and the activity summary
 * repository. ActivityRecordAvailabilityPresenter reads the same DAO and repository. The test
 * stores a weight, records on three days and one day summary, then compares the sums for the first
 * selection with those after Period.Month is selected.
 */
package com.talvitra.activities2

import activitysummary.ActivitySummaryRepository
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.activity.summary.ActivityDaySummaryDto
import app.activityrecord.fetch.ActivityRecordAggregatedPresenter
import app.activityrecord.fetch.ActivityRecordAvailabilityPresenter
import app.activityrecord.fetch.BeltaVexPresenter
import app.bodyweight.entity.BodyWeightEntity
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.summary.Period
import app.userdata.usecases.WeightMostRecentPresenter
import availability.AvailabilityStatus
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 47: the calories of the activity records and of the Fitbit day summaries, summed per day
 * over the chosen period that ends with the selected date.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityRecordAggregatedTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val day = LocalDate(2026, 3, 14)
    /**
     * This same instance goes to the aggregated presenter, so selectBeltaVex on it changes which
     * days that stream covers.
     */
    private val period = BeltaVexPresenter()
    private val weight = WeightMostRecentPresenter(
        database.bodyWeightRepository(),
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))),
    )
    private val summaries: ActivitySummaryRepository = database.activitySummaryRepository()
    private val aggregated = ActivityRecordAggregatedPresenter(
        SelectedDateProvider().apply { setSelectedDate(day) }, weight, period, database.activityRecordDao(), summaries,
    )
    private val availability = ActivityRecordAvailabilityPresenter(database.activityRecordDao(), summaries)

    /**
     * Only the activity calories are set; every other field of the summary is zero.
     */
    private suspend fun fitbitActivityCalories(localDate: LocalDate, calories: Float) =
        summaries.insertDaySummary(
            ActivityDaySummaryDto(
                localDate, ActivityDaySummaryDto.CaloriesGoal(0f), ActivityDaySummaryDto.CaloriesCount(0f),
                ActivityDaySummaryDto.CaloriesBMR(0f), ActivityDaySummaryDto.CaloriesActivity(calories),
                ActivityDaySummaryDto.Distance(0f), ActivityDaySummaryDto.Steps(0f),
            ),
        )

    @After
    fun close() = database.close()

    @Test
    fun recordsAndSummariesAreSummedPerDayOfTheChosenPeriod() = runBlocking {
        withTimeout(10_000) {
            // Checked first, before any record or summary is stored.
            assertEquals(AvailabilityStatus.Unavailable, availability().first())
            database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
            val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
            database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(30), day))
            database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(10), LocalDate(2026, 3, 12)))
            database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(10), LocalDate(2026, 3, 1)))
            // Adds 200 kcal to the 360 kcal recorded on the same day.
            fitbitActivityCalories(day, 200f)

            // 0.15 kcal/kg/min × 80 kg: 30 min gives 360 kcal, 10 min 120 kcal
            val week = aggregated.activityRecordAggregatedStream.first()
            // `day` sums 360 + 200 = 560; two days earlier 10 min gives 120; the record from the
            // start of the month falls outside the first selection and has no entry. Rounding lets
            // the float sums be compared as whole numbers.
            assertEquals(
                mapOf(day to 560, LocalDate(2026, 3, 12) to 120),
                week.associate { it.localDate to Math.round(it.calories.value) },
            )
            // With Period.Month selected, all three days with records are covered, so three
            // entries.
            period.selectBeltaVex(Period.Month)
            assertEquals(3, aggregated.activityRecordAggregatedStream.first().size)
            // Available once records and a summary are stored.
            assertEquals(AvailabilityStatus.Available, availability().first())
        }
    }
}
