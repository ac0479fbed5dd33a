/*
 * Checks the dinner parts of the copy feature against one database.
 * DinnerMellaRenAvailabilityStreamProvider offers the latest earlier day that has dinner entries
 * before the selected date. DinnerDuplicateMealEntriesUseCase copies that day's dinner entries
 * onto the selected date and returns their count. DinnerMealDataStreamProvider then lists the
 * copies. The selected date is 12 March 2026, and every entry is 150 g of rice.
 */
package com.talvitra.diary

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.meal.entry.MellaRen
import app.mellaren.fetch.MealEntriesByDateUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import availability.DinnerMellaRenAvailabilityStreamProvider
import calendar.state.DayLabel
import calendar.state.DayLabelMapper
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import duplicateusecase.DinnerDuplicateMealEntriesUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import mealdatastream.DinnerMealDataStreamProvider
import mellaren.derived.MellaRenDisplayableProducer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase

/**
 * The per-meal streams and the per-meal copy of the diary's meal lists.
 */
@RunWith(RobolectricTestRunner::class)
class MealEntryCopyStreamsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val repository = database.mellaRenFoodItemDao()
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(LocalDate(2026, 3, 12)) }
    private val rice = object : FoodItemAmount, FoodItem by FoodItem.create("Rice", 130f, 2.7f, 28f, 0.3f) {
        override val amount: FoodItem.Amount = FoodItem.Amount.Dto(150f)
    }

    @After
    fun close() = database.close()

    private suspend fun log(mealType: MealType, date: LocalDate) =
        CreateMellaRenFoodItemLocalUseCase(repository)(MellaRen.Dto(rice, mealType, date))

    @Test
    fun emptyMealOffersTheLatestEarlierDayOfThatMealAndCopiesIt() = runBlocking {
        // Dinner is logged on 9 March and twice on 10 March, plus a lunch on 11 March that a
        // dinner lookup must pass over even though it is the closest earlier day.
        log(MealType.DINNER, LocalDate(2026, 3, 9))
        log(MealType.DINNER, LocalDate(2026, 3, 10))
        log(MealType.DINNER, LocalDate(2026, 3, 10))
        log(MealType.LUNCH, LocalDate(2026, 3, 11))
        val availability = DinnerMellaRenAvailabilityStreamProvider(DayLabelMapper(), selectedDate, repository)
            .mellaRenAvailabilityStream
        val copy = DinnerDuplicateMealEntriesUseCase(MealEntriesByDateUseCase(repository), repository, selectedDate)

        withTimeout(10_000) {
            val offered = availability.first()
            // 10 March is offered, not 11, because 11 March has only lunch, and not 9, because 10
            // is later.
            assertEquals(DayLabelMapper().toDayLabel(LocalDate(2026, 3, 10)), offered)

            // Both dinner entries of 10 March are copied and none from 9 March, which gives 2.
            assertEquals(2, copy.duplicateMealEntries())
            // Once 12 March has dinner entries of its own, the offer goes away.
            assertEquals(DayLabel.NoDayLabel, availability.first())
        }
        // The display producer is built only here, because the copied entries are read back as
        // displayable items.
        val settings = SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))
        val unitSystem = FetchUnitSystemStateUseCase(UnitSystemSetting(settings))
        val producer = MellaRenDisplayableProducer(
            unitSystem, FoodItemAmountFormatter(), FoodItemAmountUnitLabelProvider(context, unitSystem),
        )
        val dinner = withTimeout(10_000) {
            DinnerMealDataStreamProvider(selectedDate, producer, repository).mealDataStream.first()
        }
        assertEquals(listOf("Rice", "Rice"), dinner.map { it.stockable.name })
        // The copies carry the selected date and dinner, not the date they were copied from.
        assertTrue(dinner.all { it.localDate == LocalDate(2026, 3, 12) && it.mealType == MealType.DINNER })
    }

    @Test
    fun mealWithoutEarlierDaysOffersNothingAndCopiesNothing() = runBlocking {
        // 13 March comes after the selected 12 March, so there is no earlier dinner day.
        log(MealType.DINNER, LocalDate(2026, 3, 13))
        val availability = DinnerMellaRenAvailabilityStreamProvider(DayLabelMapper(), selectedDate, repository)
        val copy = DinnerDuplicateMealEntriesUseCase(MealEntriesByDateUseCase(repository), repository, selectedDate)

        assertEquals(DayLabel.NoDayLabel, withTimeout(10_000) { availability.mellaRenAvailabilityStream.first() })
        // With no day offered, the copy writes nothing and returns 0.
        assertEquals(0, copy.duplicateMealEntries())
    }
}
