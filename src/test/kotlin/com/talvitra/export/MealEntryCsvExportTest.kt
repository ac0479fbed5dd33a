/*
 * Checks the meal-entry CSV from CreateCsvMellaRenUseCase: one stored breakfast entry must produce
 * a header and one row, using the comma delimiter when none has been saved.
 */
package com.talvitra.export

import activity.csv.CreateCsvMellaRenUseCase
import app.csv.fetch.FetchCsvDelimiterUseCase
import app.food.FoodItem
import app.food.FoodItemAmount
import app.meal.entry.MellaRen
import app.settings.CsvFormatSetting
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MealEntryCsvExportTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)

    @After
    fun close() = database.close()

    @Test
    fun mealEntryCsvHasOneRowPerEntryWithItsMealTypeAndScaledMacros() = runBlocking {
        // Saved directly through the DAO with an anonymous food amount, so no food item row or
        // create use case is involved.
        database.mellaRenFoodItemDao().saveMellaRen(
            MellaRen.Dto(
                foodItemAmount = object : FoodItemAmount {
                    // The name contains a comma, so the CSV must quote it.
                    override val name = "Oats, rolled"
                    override val calories = 380f
                    override val protein = 13f
                    override val carbs = 60f
                    override val fats = 7f
                    override val amount: FoodItem.Amount = FoodItem.Amount.Dto(50f)
                },
                mealType = MealType.BREAKFAST,
                localDate = LocalDate(2026, 3, 14),
            ),
        )
        // No delimiter is saved to this setting, so the comma default applies.
        val csvFormatSetting = CsvFormatSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))

        val csv = CreateCsvMellaRenUseCase(FetchCsvDelimiterUseCase(csvFormatSetting), database.mellaRenFoodItemDao(), context)
            .createCsv().getOrNull()!!.value

        // Macros are scaled by amount / 100: 50 gives 380 × 0.5 = 190 calories, 6.50 protein,
        // 30.00 carbs and 3.50 fat, all with two decimals; trimEnd drops the final line break so
        // that lines() yields no empty last element.
        assertEquals(
            listOf(
                "Date,Meal Type,Food Name,Amount,Calories,Protein,Carbs,Fat",
                "2026-03-14,Breakfast,\"Oats, rolled\",50.00,190.00,6.50,30.00,3.50",
            ),
            csv.trimEnd().lines(),
        )
    }
}
