/*
 * Checks the body-weight rules against an AppDatabase created for each test: one weight per day,
 * looking up the selected day's weight, the availability streams and weekly presence. Every
 * provider and use case here shares selectedDateProvider, which starts at day. Changing the
 * selected date therefore moves what they report. The database is closed after each test.
 */
package com.talvitra.bodyweight

import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import bodyweight.fetch.FetchBodyWeightSelectedDateUseCase
import bodyweight.fetch.PresenceSelectedWeekStreamProvider
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.DayOfWeek
import weight.WeightAvailability

@RunWith(RobolectricTestRunner::class)
class BodyWeightDayTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val day = LocalDate(2026, 3, 14)
    private val selectedDateProvider = SelectedDateProvider().apply { setSelectedDate(day) }
    private val createBodyWeight = CreateBodyWeightLocalUseCase(database.bodyWeightRepository())

    /**
     * Builds a BodyWeight with only a date and a weight, which is enough for the create use case.
     */
    private fun reading(localDate: LocalDate, kg: Float) = object : BodyWeight {
        override val localDate = localDate
        override val weight = BodyWeight.Weight.of(kg)
    }

    @After
    fun close() = database.close()

    @Test
    fun aSecondWeightForTheSameDayIsRefused() = runBlocking {
        assertTrue(createBodyWeight(reading(day, 80f)).isSuccess)
        // The second weight for the same day fails, and only the first one, 80, stays stored.
        assertTrue(createBodyWeight(reading(day, 81f)).isFailure)
        assertEquals(listOf(80f), database.bodyWeightRepository().getAllBodyWeights().map { it.weight.value })
    }

    @Test
    fun theSelectedDayOpensItsWeightOrFails() = runBlocking {
        val fetch = FetchBodyWeightSelectedDateUseCase(database.bodyWeightRepository(), selectedDateProvider)
        // With no weight on the selected day, the lookup fails with NoSuchElementException instead
        // of returning an id.
        assertTrue(fetch.fetchBodyWeightId().exceptionOrNull() is NoSuchElementException)

        // Once a weight is stored, the lookup returns the id that the create call produced.
        val id = createBodyWeight(reading(day, 80f)).getOrThrow()
        assertEquals(id.value, fetch.fetchBodyWeightId().getOrThrow().value)
    }

    @Test
    fun availabilityFollowsTheSelectedDayWhileTheShareMenuFollowsAnyWeight() = runBlocking {
        val availability = BodyWeightAvailabilityStreamProvider(selectedDateProvider, database.bodyWeightRepository())
        // This weight is on another day, so the selected day still has none while the database as
        // a whole has one.
        createBodyWeight(reading(LocalDate(2026, 3, 10), 79f))

        withTimeout(10_000) {
            // selectedDateAvailability looks only at the selected day, while daoAvailability looks
            // at any stored weight.
            assertEquals(WeightAvailability.Unavailable, availability.selectedDateAvailability.first())
            assertEquals(WeightAvailability.Available, availability.daoAvailability.first())

            createBodyWeight(reading(day, 80f))
            // first with a predicate waits until the stream reflects the new row instead of taking
            // its current value.
            availability.selectedDateAvailability.first { it == WeightAvailability.Available }
            // Moving the selection to the next day, which has no weight, must switch availability
            // back.
            selectedDateProvider.setSelectedDate(LocalDate(2026, 3, 15))
            availability.selectedDateAvailability.first { it == WeightAvailability.Unavailable }
        }
        // Keeps the runBlocking result Unit, because withTimeout returns its block's last value.
        Unit
    }

    @Test
    fun theWeekOfTheSelectedDayMarksTheDaysWithAWeight() = runBlocking {
        // Four days get a weight, but only those in the selected day's week should be marked.
        listOf(8, 10, 14, 16).forEach { createBodyWeight(reading(LocalDate(2026, 3, it), 80f)) }

        val presence = PresenceSelectedWeekStreamProvider(selectedDateProvider, database.bodyWeightRepository())
        // The map has keys only for the days of the selected week that have a weight, here Tuesday
        // and Saturday. The other two stored days fall outside that week.
        assertEquals(setOf(DayOfWeek.TUESDAY, DayOfWeek.SATURDAY), withTimeout(10_000) { presence.presenceFlow.first() }.keys)
    }
}
