/*
 * Caches day summaries into a fresh database through the single-day cache use case, then reads
 * them back through two dashboard stream providers. One formats the selected day's steps and
 * distance in the unit system held in settings. The other lists the cached days in the chosen
 * period ending on the selected date. A change to the unit setting or to the period selector is
 * expected to show in the next value of the same stream.
 */
package com.talvitra.fitbit

import activitysummary.ActivitySummaryRepository_Impl
import app.activity.streams.ActivityDerivedStreamProvider
import app.activity.streams.ActivityPeriodStreamProvider
import app.auth.model.ActivityDaySummary
import app.beltavex.BeltaVexSelector
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.steps.display.DistanceConverter
import app.steps.display.StepsDistanceFormatter
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import fitbit.usecases.create.CacheActivityDaySummaryUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import logging.Logger
import observation.ObservationPeriod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter
import unitsystem.UpdateUnitSystemUseCase

/**
 * The day's cached Fitbit activity as the dashboard card reads it (job 69): the steps-and-distance
 * line in the chosen units, and the days of the chosen period.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitActivityStreamsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val repository = ActivitySummaryRepository_Impl(database)
    private val unitSystemSetting =
        UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val day = LocalDate(2026, 3, 14)
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }

    @After
    fun tearDown() {
        // Closes this test's own database; nothing else is shared between tests here.
        database.close()
    }

    /**
     * Only steps and distance vary; the calorie fields are fixed because these tests read neither.
     */
    private suspend fun cache(date: LocalDate, steps: Float, distanceKm: Float) {
        CacheActivityDaySummaryUseCase(repository, database, Logger())(
            ActivityDaySummary.of(
                localDate = date,
                caloriesGoal = ActivityDaySummary.CaloriesGoal.from(2_500f),
                caloriesCount = ActivityDaySummary.CaloriesCount.from(2_600f),
                caloriesBMR = ActivityDaySummary.CaloriesBMR.from(1_700f),
                caloriesActivity = ActivityDaySummary.CaloriesActivity.from(900f),
                distance = ActivityDaySummary.Distance.from(distanceKm),
                steps = ActivityDaySummary.Steps.from(steps),
            ),
        ).getOrThrow()
    }

    @Test
    fun theDaysStepsAndDistanceShowInTheChosenUnits() = runBlocking {
        cache(day, 8_250f, 6.5f)
        val derived = ActivityDerivedStreamProvider(
            selectedDate, repository, UnitSystemStatePresenter(unitSystemSetting),
            DistanceConverter(), StepsDistanceFormatter(context),
        ).derivedStream

        // 6.5 km is expected to show as a whole 6 km, next to a step count with no grouping.
        assertEquals("8250 steps · 6 km", withTimeout(10_000) { derived.first() }.single().title())

        // Switching the setting changes the same stream's output: 6.5 km then shows as 4 mi.
        UpdateUnitSystemUseCase(unitSystemSetting)(UnitSystem.Imperial).getOrThrow()
        assertEquals("8250 steps · 4 mi", withTimeout(10_000) { derived.first() }.single().title())
    }

    @Test
    fun thePeriodHoldsTheCachedDaysEndingOnTheSelectedDate() = runBlocking {
        // Twenty days back lies outside the default period but inside a month.
        val monthAgo = day.minus(20, DateTimeUnit.DAY)
        cache(monthAgo, 1_000f, 1f)
        cache(day.minus(6, DateTimeUnit.DAY), 2_000f, 2f)
        cache(day, 3_000f, 3f)
        val period = BeltaVexSelector()
        val stream = ActivityPeriodStreamProvider(selectedDate, period, repository).periodStream

        // With the default period, only the day six days back and the selected day are listed,
        // oldest first.
        assertEquals(listOf(2_000f, 3_000f), withTimeout(10_000) { stream.first() }.map { it.steps.value })

        period.selectBeltaVex(ObservationPeriod.Month)
        // The month period adds the day twenty days back, and the order stays oldest first.
        assertEquals(listOf(1_000f, 2_000f, 3_000f), withTimeout(10_000) { stream.first() }.map { it.steps.value })
    }
}
