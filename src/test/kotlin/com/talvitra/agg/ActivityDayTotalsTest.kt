/*
 * Stores activity day summaries through the repository and reads them back to check the step and
 * distance changes computed for each day, and checks the HTML report's availability stream. Each
 * test writes with `store`, which builds a full summary in which only steps and distance vary. It
 * then reads the current emission of a flow with `first()`, bounded by a 10-second timeout. JUnit
 * creates a new instance for each test, so each test gets its own database from the field
 * initialisers, and `close()` shuts it afterwards.
 */
package com.talvitra.agg

import app.activity.summary.ActivityDaySummaryDto
import app.alvivel.HtmlDataStateStreamProvider
import calendar.state.AvailabilityState
import com.talvitra.database.AppDatabase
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
 * Stored Fitbit days as the activity card (job 69) and the HTML report (job 75) see them.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityDayTotalsTest {

    /**
     * Built from the Robolectric application context; the report test passes several DAOs and
     * repositories from this same database to the provider, so they all see the rows the test
     * writes.
     */
    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val summaries = database.activitySummaryRepository()

    @After
    fun close() = database.close()

    /**
     * Calories are fixed, so the only difference between stored days is in steps and distance,
     * which are the values the delta assertions compare.
     */
    private suspend fun store(day: LocalDate, steps: Float, distance: Float) {
        summaries.insertDaySummary(
            ActivityDaySummaryDto(
                localDate = day,
                caloriesGoal = ActivityDaySummaryDto.CaloriesGoal(2500f),
                caloriesCount = ActivityDaySummaryDto.CaloriesCount(2000f),
                caloriesBMR = ActivityDaySummaryDto.CaloriesBMR(1500f),
                caloriesActivity = ActivityDaySummaryDto.CaloriesActivity(500f),
                distance = ActivityDaySummaryDto.Distance(distance),
                steps = ActivityDaySummaryDto.Steps(steps),
            )
        )
    }

    @Test
    fun stepsAndDistanceChangeIsCountedFromTheLatestEarlierDay() = runBlocking {
        // The two days are three days apart with nothing stored between them, so the later day's
        // change can only come from this earlier stored row.
        store(LocalDate(2026, 3, 1), steps = 8000f, distance = 6f)
        store(LocalDate(2026, 3, 4), steps = 5000f, distance = 4f)

        // `single()` also asserts that exactly one summary exists for that day. The expected
        // change is 5000 − 8000 = −3000 steps and 4 − 6 = −2 distance.
        val day = withTimeout(10_000) { summaries.observeActivitiesOn(LocalDate(2026, 3, 4)).first() }.single()
        assertEquals(-3000f, day.stepsDelta.value, 0.01f)
        assertEquals(-2f, day.distanceDelta.value, 0.01f)

        // The earliest stored day has no earlier row, and its change is expected to be 0 rather
        // than its own 8000 steps.
        val first = withTimeout(10_000) { summaries.observeActivitiesOn(LocalDate(2026, 3, 1)).first() }.single()
        assertEquals(0f, first.stepsDelta.value, 0.01f)
    }

    @Test
    fun reportHasDataOnceAnyActivityDayIsStored() = runBlocking {
        // The stream is built before any activity row exists, so its first value reflects an empty
        // table.
        val state = HtmlDataStateStreamProvider(
            summaries,
            database.bodyWeightFitbitDao(),
            database.bodyWeightRepository(),
            database.availabilitySchedulers(),
        ).htmlDataStateStream
        // With no activity day stored, the first value is Unavailable.
        assertEquals(AvailabilityState.Unavailable, withTimeout(10_000) { state.first() })

        store(LocalDate(2026, 3, 1), steps = 8000f, distance = 6f)
        // `first()` is called again after the insert, and this time it must report Available; a
        // single stored day is enough.
        assertEquals(AvailabilityState.Available, withTimeout(10_000) { state.first() })
    }
}
