/*
 * Checks the chart data for a chosen period around a selected date, along with the lightest and
 * heaviest readings and the change across the period. One BodyWeightPeriodStreamProvider reads the
 * repository for the selected date and period. The min, max and progression providers all read
 * from it, so calling setPeriod or setSelectedDate changes what all of them emit. Readings on 1,
 * 10, 12 and 14 March are stored before each test.
 */
package com.talvitra.bodyweight

import app.bodyweight.model.ExtremumItem
import app.bodyweight.model.PeriodFilter
import app.bodyweight.model.ProgressionRange
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import bodyweightperiod.BodyWeightExtremumFormatter
import bodyweightperiod.BodyWeightMaxPeriodStreamProvider
import bodyweightperiod.BodyWeightMinPeriodStreamProvider
import bodyweightperiod.BodyWeightPeriodStreamProvider
import bodyweightperiod.BodyWeightProgressionProvider
import bodyweightperiod.SelectedObservationPeriodProvider
import calendar.format.LocalDateFormatter
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.bodyweight.model.ProgressionFormatter
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystemStatePresenter

@RunWith(RobolectricTestRunner::class)
class BodyWeightPeriodTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * 14 March 2026 anchors every period in these tests.
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(LocalDate(2026, 3, 14)) }
    /**
     * Until setPeriod is called, the period covers 8–14 March, as the progression test's range
     * shows.
     */
    private val period = SelectedObservationPeriodProvider()
    private val unitSystemSetting = UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val unitSystem = UnitSystemStatePresenter(unitSystemSetting)
    /**
     * min, max and progression share this stream, so they always see the same readings.
     */
    private val weights = BodyWeightPeriodStreamProvider(selectedDate, period, database.bodyWeightRepository())
    private val extremumFormatter = BodyWeightExtremumFormatter(context, WeightFormatter(context), UnitLabelResolver(context))
    private val min = BodyWeightMinPeriodStreamProvider(weights, unitSystem, extremumFormatter)
    private val max = BodyWeightMaxPeriodStreamProvider(weights, unitSystem, extremumFormatter)
    private val progression = BodyWeightProgressionProvider(weights, unitSystem)

    /**
     * Runs for each test after the fields are built. Each test therefore starts with the same four
     * readings in its own database.
     */
    @Before
    fun storeReadings() = runBlocking {
        val store = CreateBodyWeightLocalUseCase(database.bodyWeightRepository())
        // 1 March falls outside the default week but inside the month.
        listOf(1 to 82f, 10 to 80f, 12 to 79.5f, 14 to 81f).forEach { (day, kg) ->
            store(object : BodyWeight {
                override val localDate = LocalDate(2026, 3, day)
                override val weight = BodyWeight.Weight.of(kg)
            })
        }
    }

    @After
    fun close() = database.close()

    /**
     * Builds the expected extremum: the weight label with " kg" appended and the date formatted by
     * LocalDateFormatter.
     */
    private fun extremum(kg: String, day: Int) = ExtremumItem.ExtremumDto("$kg kg", LocalDateFormatter.format(LocalDate(2026, 3, day)))

    @Test
    fun theChartShowsTheChosenPeriodWithItsLightestAndHeaviestReading() = runBlocking {
        // The default week holds only the 10th, 12th and 14th, in date order.
        assertEquals(listOf(80f, 79.5f, 81f), weights.periodStream().first().map { it.weight.value })
        assertEquals(extremum("79.5", 12), min.periodStream().first())
        assertEquals(extremum("81.0", 14), max.periodStream().first())

        period.setPeriod(PeriodFilter.Month)
        assertEquals(4, weights.periodStream().first().size)
        // The month takes in 82 kg on 1 March, which becomes the new maximum.
        assertEquals(extremum("82.0", 1), max.periodStream().first())
    }

    @Test
    fun progressionIsTheLastReadingMinusTheFirst() = runBlocking {
        val week = LocalDate(2026, 3, 8)..LocalDate(2026, 3, 14)
        // 81 (on the 14th) − 80 (on the 10th) = +1, which is Positive, with the week's first and
        // last days as the range.
        assertEquals(
            ProgressionRange.Positive(ProgressionRange.Progression(1f), week.start, week.endInclusive),
            progression.progressionStream().first(),
        )
        // No unit system chosen yet: shown in kilograms.
        assertEquals("+1.0 kg", ProgressionFormatter(context, FetchUnitSystemStateUseCase(unitSystemSetting))(ProgressionRange.Progression(1f)))
        period.setPeriod(PeriodFilter.Month)
        // Over the month, 81 − 82 = −1, which is Negative.
        assertEquals(-1f, (progression.progressionStream().first() as ProgressionRange.Negative).progression.progression, 0.001f)
    }

    @Test
    fun aPeriodWithoutReadingsShowsNoExtremumAndNoChange() = runBlocking {
        // 20 February lies before every stored reading, so the period holds none of them.
        selectedDate.setSelectedDate(LocalDate(2026, 2, 20))

        // With no readings, the extremum has empty weight and date labels.
        assertEquals(ExtremumItem.ExtremumDto("", ""), min.periodStream().first())
        // With no readings, progression is Neutral with a value of 0.
        assertEquals(0f, (progression.progressionStream().first() as ProgressionRange.Neutral).progression.progression, 0f)
    }
}
