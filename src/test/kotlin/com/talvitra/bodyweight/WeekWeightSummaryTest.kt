/*
 * Checks the weekday summary for the week that holds the selected date.
 * BodyWeightWeekdayStreamProvider builds one entry per weekday, Sunday to Saturday. It takes
 * weights and labels from BodyWeightLocalDateStreamProvider, which reads the repository and
 * converts and formats through the unit system setting. The tests store readings, may change the
 * unit system, and then take the first list emitted.
 */
package com.talvitra.bodyweight

import app.bodyweight.model.WeightDisplay
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.selecteddate.MealDataDependencies
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import bodyweight.fetch.BodyWeightFormatter
import bodyweight.fetch.BodyWeightLocalDateStreamProvider
import bodyweight.fetch.BodyWeightWeekdayStreamProvider
import bodyweight.fetch.FetchBodyWeightUnitConverterFactory
import bodyweight.fetch.WeightUnitConverter
import com.talvitra.UnitSystem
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
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystemStatePresenter

@RunWith(RobolectricTestRunner::class)
class WeekWeightSummaryTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * This one setting feeds both the unit-system state presenter and the fetch use case. Updating
     * it therefore reaches the converter and the formatter.
     */
    private val unitSystemSetting = UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val fetchUnitSystem = FetchUnitSystemStateUseCase(unitSystemSetting)

    /** Saturday 14 March 2026: the week shown runs from Sunday the 8th to that Saturday. */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(LocalDate(2026, 3, 14)) }

    private val summary = BodyWeightWeekdayStreamProvider(
        selectedDate,
        BodyWeightLocalDateStreamProvider(
            MealDataDependencies(selectedDate, UnitSystemStatePresenter(unitSystemSetting)),
            WeightUnitConverter(FetchBodyWeightUnitConverterFactory(fetchUnitSystem)),
            BodyWeightFormatter(context, fetchUnitSystem),
            database.bodyWeightRepository(),
        ),
    )

    @After
    fun close() = database.close()

    /**
     * Blocks so the non-suspending tests can store readings.
     */
    private fun store(vararg readings: Pair<Int, Float>) = runBlocking {
        val create = CreateBodyWeightLocalUseCase(database.bodyWeightRepository())
        readings.forEach { (day, kg) ->
            create(object : BodyWeight {
                override val localDate = LocalDate(2026, 3, day)
                override val weight = BodyWeight.Weight.of(kg)
            })
        }
    }

    /**
     * Fails after 5 s if the summary never emits.
     */
    private fun week(): List<WeightDisplay> = runBlocking { withTimeout(5_000) { summary.bodyWeightWeekdayStream.first() } }

    @Test
    fun eachWeekdayShowsItsReadingAndDaysWithoutOneShowZero() {
        // The reading on 1 March lies outside the week of 8–14 March and is not shown.
        store(1 to 82f, 10 to 80f, 14 to 81f)

        val week = week()

        assertEquals(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), week.map { it.dayOfWeekLabel })
        // The 10th is the Tuesday (index 2) and the 14th the Saturday (index 6). Days without a
        // reading get weight 0 and an empty label.
        assertEquals(listOf(0f, 0f, 80f, 0f, 0f, 0f, 81f), week.map { it.weight.value })
        assertEquals(listOf("", "", "80.0", "", "", "", "81.0"), week.map { it.weightLabel })
    }

    @Test
    fun imperialLabelsShowPounds() {
        store(10 to 80f)
        // The unit system is changed after storing; labels follow the setting, not the time of
        // storing.
        runBlocking { unitSystemSetting.updateUnitSystem(UnitSystem(state = UnitSystem.State.IMPERIAL_UNITS)) }

        // Index 2 is Tuesday: 80 kg is shown as 176.4.
        assertEquals("176.4", week()[2].weightLabel)
    }

    @Test
    fun aWeekWithoutReadingsGivesNoBars() {
        store(1 to 82f)

        // A week with no reading gives an empty list, not seven zero entries.
        assertEquals(emptyList<WeightDisplay>(), week())
    }
}
