/*
 * Checks two readers of stored oats entries. FetchMellaRenIdFoodItemIdUseCase turns one entry id
 * into its formatted amount, unit label and macro calories.
 * MacrosCaloriesSelectedWeekStreamProvider maps each weekday of the selected week to that day's
 * macro calories and marks the selected day.
 */
package com.talvitra.diary

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.meal.MellaRenIdDto
import app.meal.entry.MellaRen
import app.mellaren.fetch.FetchMellaRenIdFoodItemIdUseCase
import app.mellaren.fetch.MacrosCaloriesSelectedWeekStreamProvider
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import mellaren.derived.NutritionEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase
import java.time.DayOfWeek

@RunWith(RobolectricTestRunner::class)
class MealEntryDetailsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val fetchUnitSystem = FetchUnitSystemStateUseCase(
        UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))),
    )
    private val day = LocalDate(2026, 3, 12)

    @After
    fun close() = database.close()

    /**
     * Logs oats, with 380 kcal and 13 g protein per 100 g, as breakfast on the given date, which
     * is 12 March 2026 unless another is passed.
     */
    private suspend fun logOats(grams: Float, date: LocalDate = day) {
        val oats = object : FoodItemAmount, FoodItem by FoodItem.create("Oats", 380f, 13f, 60f, 7f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
        }
        CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(MellaRen.Dto(oats, MealType.BREAKFAST, date))
    }

    @Test
    fun entryDetailsCarryTheAmountLabelAndTheMacroCaloriesOfTheAmount() = runBlocking {
        logOats(50f)
        val useCase = FetchMellaRenIdFoodItemIdUseCase(
            FoodItemAmountUnitConverter(fetchUnitSystem),
            FoodItemAmountUnitLabelProvider(context, fetchUnitSystem),
            FoodItemAmountFormatter(),
            database.mellaRenFoodItemDao(),
        )
        // single() also asserts that exactly one meal was stored.
        val id = database.mellaRenFoodItemDao().getAllMeals().single().id

        // getOrNull()!! fails the test at once if no details came back for the stored id.
        val details = useCase(id).getOrNull()!!

        assertEquals("50", details.amountLabel)
        // No unit system has been chosen, so the amount stays 50 and the unit reads g.
        assertEquals("g", details.amountUnitLabel.unitLabel)
        // 50 g is half of the 100 g base: 13 × 0.5 = 6.5 g of protein at 4.1 kcal per gram.
        assertEquals(13f * 0.5f * 4.1f, details.macrosAndCalories.proteinCalories, 0.01f)
        // The id after the only stored one has no entry, so the lookup gives an empty result
        // rather than throwing.
        assertTrue(useCase(MellaRenIdDto.Id(id.value + 1)).isNone())
    }

    @Test
    fun weekMapMarksTheSelectedDayAndReadsEmptyDaysAsZero() = runBlocking {
        logOats(100f)
        logOats(100f, date = LocalDate(2026, 3, 10))
        val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }

        val week = withTimeout(10_000) {
            MacrosCaloriesSelectedWeekStreamProvider(selectedDate, database.macrosCaloriesDao()).weekStream.first()
        }

        // 12 March 2026 is a Thursday, so the Thursday key is the Selected variant and Tuesday is
        // not.
        assertTrue(week.getValue(DayOfWeek.THURSDAY) is NutritionEntry.Selected)
        assertTrue(week.getValue(DayOfWeek.TUESDAY) !is NutritionEntry.Selected)
        // Tuesday 10 March holds 100 g of oats, that is 13 g of protein at 4.1 kcal per gram.
        assertEquals(13f * 4.1f, week.getValue(DayOfWeek.TUESDAY).proteinCalories, 0.01f)
        // Sunday 15 March has no entries but still has a key, whose value reads zero rather than
        // being missing.
        assertEquals(0f, week.getValue(DayOfWeek.SUNDAY).proteinCalories, 0f)
    }
}
