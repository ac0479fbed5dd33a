/*
 * Checks that BodyWeightMostRecentPresenter picks, for the selected day, the latest reading on or
 * before that day, with its change. mostRecentOn sets the date, then takes the presenter's first
 * emission. That emission is a ResultSuccess holding the evaluation, or a Failure when no reading
 * comes before the day.
 */
package com.talvitra.bodyweight

import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.bodyweight2.BodyWeightEvaluationWithId
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightChange
import app.bodyweight2.WeightFormatter
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.settings.UserDataOrDefaultProvider
import app.settings.UserDataSetting
import bodyweight.fetch.BodyWeightGoalProvider
import bodyweight.fetch.BodyWeightMostRecentPresenter
import com.talvitra.database.AppDatabase
import common.result.Failure
import common.result.ResultSuccess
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
import unitsystem.UnitSystemStatePresenter

@RunWith(RobolectricTestRunner::class)
class MostRecentBodyWeightTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))
    /**
     * No date is set here; mostRecentOn sets one before each read.
     */
    private val selectedDate = SelectedDateProvider()
    private val presenter = BodyWeightMostRecentPresenter(
        database.bodyWeightRepository(),
        selectedDate,
        BodyWeightGoalProvider(UserDataOrDefaultProvider(UserDataSetting(stores))),
        UnitSystemStatePresenter(UnitSystemSetting(stores)),
        UnitLabelResolver(context),
        WeightFormatter(context),
    )

    @After
    fun close() = database.close()

    /**
     * Uses its own runBlocking, so it can be called from a suspending test or a plain one.
     */
    private fun mostRecentOn(day: Int) = runBlocking {
        selectedDate.setSelectedDate(LocalDate(2026, 3, day))
        withTimeout(10_000) { presenter().first() }
    }

    @Test
    fun theSelectedDayShowsTheLatestReadingUpToItWithItsChange() = runBlocking {
        val create = CreateBodyWeightLocalUseCase(database.bodyWeightRepository())
        listOf(10 to 80f, 12 to 79f, 14 to 82f).forEach { (day, kg) ->
            create(object : BodyWeight {
                override val localDate = LocalDate(2026, 3, day)
                override val weight = BodyWeight.Weight.of(kg)
            })
        }

        // The cast throws if the result is not a success. On the 13th, the reading on the 14th is
        // left out.
        val latest = (mostRecentOn(13) as ResultSuccess<BodyWeightEvaluationWithId>).value
        assertEquals(LocalDate(2026, 3, 12), latest.localDate)
        assertEquals("79.0", latest.weightLabel)
        // 79 kg on the 12th is lower than 80 kg on the 10th, so the change is a loss.
        assertTrue(latest.change is WeightChange.Lose)

        // The 9th comes before every reading, so there is nothing to show.
        assertTrue(mostRecentOn(9) is Failure)
    }
}
