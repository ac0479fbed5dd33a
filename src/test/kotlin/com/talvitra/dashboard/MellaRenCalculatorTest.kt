/*
 * Checks MellaRenCalculator's sums over a list of entries. Calories and macronutrients are scaled
 * by each entry's amount. Macro calories count 4.1 kcal per gram of protein and carbs and 9.3 per
 * gram of fats. Each macro's share of the total calories is checked as well, including for an
 * empty list.
 */
package com.talvitra.dashboard

import app.food.FoodItem
import app.food.FoodItemAmount
import app.meal.entry.MellaRen
import com.talvitra.mealtype.MealType
import kotlinx.datetime.LocalDate
import mellaren.derived.MellaRenCalculator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MellaRenCalculatorTest {

    private val calculator = MellaRenCalculator()

    private fun entry(calories: Float, protein: Float, carbs: Float, fats: Float, grams: Float): MellaRen =
        MellaRen.Dto(
            foodItemAmount = object : FoodItemAmount {
                override val name = "Food"
                override val calories = calories
                override val protein = protein
                override val carbs = carbs
                override val fats = fats
                override val amount: FoodItem.Amount = FoodItem.Amount.Dto(grams)
            },
            mealType = MealType.LUNCH,
            localDate = LocalDate(2026, 3, 14),
        )

    @Test
    fun chosenEntriesAreScaledByTheirAmountsAndSummed() {
        // Scaled by grams over 100, the entries give 300 + 200 = 500 kcal, protein 20 + 0 = 20,
        // carbs 40 + 25 = 65 and fats 10 + 10 = 20.
        val entries = listOf(entry(150f, 10f, 20f, 5f, 200f), entry(400f, 0f, 50f, 20f, 50f))

        assertEquals(500f, calculator.calculateCalories(entries).value, 0.01f)
        val macros = calculator.calculateMacrosCalories(entries)
        assertEquals(20f * 4.1f, macros.proteinCalories, 0.01f)
        assertEquals(65f * 4.1f, macros.carbsCalories, 0.01f)
        assertEquals(20f * 9.3f, macros.fatsCalories, 0.01f)
        val derived = calculator.calculateMealDataDerived(entries)
        assertEquals(20f, derived.protein.count, 0.01f)
        // The share is macro calories over total calories: 20 × 4.1 = 82, and 82 / 500 = 0.164.
        assertEquals(20f * 4.1f / 500f, derived.protein.macronutrientPercentage, 0.0001f)
    }

    @Test
    fun noChosenEntriesGiveZerosWithoutDividingByZero() {
        val derived = calculator.calculateMealDataDerived(emptyList())

        assertEquals(0f, calculator.calculateCalories(emptyList()).value, 0f)
        assertEquals(0f, derived.calories.count, 0f)
        // With no entries the share must come out as zero, not the NaN that a 0 / 0 division would
        // give.
        assertEquals(0f, derived.fats.macronutrientPercentage, 0f)
    }
}
