/*
 * Checks FoodItemAmountCaloriesCalculator against the unit system stored through
 * UnitSystemSetting. With no system chosen, amounts count as grams. After the switch to imperial,
 * estimateCalories and calculateCalories read the amounts as ounces. calculateRawCalories keeps
 * using the stored number as grams.
 */
package com.talvitra.dashboard

import app.calories.FoodItemAmountCaloriesCalculator
import app.food.FoodItem
import app.food.FoodItemAmount
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import com.talvitra.UnitSystem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase

@RunWith(RobolectricTestRunner::class)
class FoodItemAmountCaloriesCalculatorTest {

    /**
     * The calculator's FetchUnitSystemStateUseCase wraps this same setting, so updateUnitSystem in
     * a test changes what the calculator reads next.
     */
    private val unitSystemSetting = UnitSystemSetting(
        SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication()))),
    )
    private val calculator = FoodItemAmountCaloriesCalculator(FetchUnitSystemStateUseCase(unitSystemSetting))

    private fun cheese(amount: Float) = object : FoodItemAmount {
        override val name = "Cheese"
        override val calories = 250f
        override val protein = 25f
        override val carbs = 1f
        override val fats = 17f
        override val amount: FoodItem.Amount = FoodItem.Amount.Dto(amount)
    }

    @Test
    fun estimateReadsTheAmountInTheChosenUnitSystemAndInGramsWhenNoneIsChosen() = runBlocking {
        // Cheese is 250 kcal at 100 g, so 40 g give 250 × 40 / 100 = 100.
        assertEquals(100f, calculator.estimateCalories(cheese(40f)).calories, 0f)

        unitSystemSetting.updateUnitSystem(UnitSystem(state = UnitSystem.State.IMPERIAL_UNITS))

        // 2 oz are 56.7 g, which give 141.7 kcal, rounded to 142.
        assertEquals(142f, calculator.estimateCalories(cheese(2f)).calories, 0f)
    }

    @Test
    fun calculateFollowsTheUnitSystemWhileRawUsesTheStoredAmount() = runBlocking {
        // Read as grams, 2 give 250 × 2 / 100 = 5.
        assertEquals(5f, calculator.calculateCalories(cheese(2f)).calories, 0f)

        unitSystemSetting.updateUnitSystem(UnitSystem(state = UnitSystem.State.IMPERIAL_UNITS))

        assertEquals(142f, calculator.calculateCalories(cheese(2f)).calories, 0f)
        // The same 2 stays at 5 kcal here, although imperial units are now chosen.
        assertEquals(5f, calculator.calculateRawCalories(cheese(2f)).calories, 0f)
    }
}
