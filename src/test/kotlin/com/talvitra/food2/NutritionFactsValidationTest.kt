/*
 * Checks the pure validation functions for typed nutrition facts, which return Arrow Either
 * values: Right carries the accepted value and Left a specific error object. toNutrition reads the
 * same input leniently into a FoodItem, and toServing turns an optional size into a serving.
 * combineResults then joins a nutrition result with a serving result into one nested Either. Every
 * case starts from the one fixed input and varies a single field with copy.
 */
package com.talvitra.food2

import app.food.FoodItem
import app.food.MealFoodItem
import app.nutrition2.CaloriesError
import app.nutrition2.FatError
import app.nutrition2.MissingServingError
import app.nutrition2.NameError
import app.nutrition2.NutritionInput
import app.nutrition2.ServingOutOfRangeError
import app.nutrition2.calories
import app.nutrition2.combineResults
import app.nutrition2.fat
import app.nutrition2.name
import app.nutrition2.servingValue
import app.nutrition2.toNutrition
import app.nutrition2.toServing
import arrow.core.left
import arrow.core.nonEmptyListOf
import arrow.core.right
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The nutrition facts typed for a new food item: each field is checked against its range, the
 * lenient reading falls back to defaults, and a serving other than 100 g makes a meal item.
 */
@RunWith(RobolectricTestRunner::class)
class NutritionFactsValidationTest {

    /**
     * A valid input, so each assertion that changes one field with copy fails only because of that
     * field. The spaces around the name make the trimming visible.
     */
    private val typed = NutritionInput(name = " Oats ", calories = 380f, fat = 7f, protein = 13f, carbs = 60f)

    @Test
    fun eachFieldIsRefusedWhenMissingOrOutOfRangeAndTheNameIsTrimmed() {
        assertEquals("Oats".right(), name(typed))
        assertEquals(NameError.left(), name(typed.copy(name = "")))
        assertEquals(CaloriesError.left(), calories(typed.copy(calories = null)))
        // A missing value and 1000 calories give the same CaloriesError, so this error does not
        // separate missing from out-of-range input.
        assertEquals(CaloriesError.left(), calories(typed.copy(calories = 1000f)))
        assertEquals(FatError.left(), fat(typed.copy(fat = -1f)))
        // Serving sizes, unlike calories, have two errors: null gives MissingServingError and 0
        // gives ServingOutOfRangeError.
        assertEquals(MissingServingError.left(), servingValue(null))
        assertEquals(ServingOutOfRangeError.left(), servingValue(0f))
    }

    @Test
    fun lenientReadingKeepsEachValueInItsPlaceAndDefaultsTheRest() {
        // Protein is null and carbs of 200 are out of range, and the expected item has 0 for both.
        // Calories and fat keep their typed values, and the name comes out trimmed.
        val foodItem = typed.copy(protein = null, carbs = 200f).toNutrition()

        assertEquals(FoodItem.create("Oats", 380f, protein = 0f, carbs = 0f, fats = 7f), foodItem)
        // With no serving size, the serving defaults to 100.
        assertEquals(100f, (null as Float?).toServing().servingSize)
        assertEquals(30f, 30f.toServing().servingSize)
    }

    @Test
    fun aServingOtherThan100GramsGivesAMealItemAndNutritionErrorsComeFirst() {
        val foodItem = typed.toNutrition()

        // The result is an Either inside an Either. The outer Right means both inputs were valid,
        // and the inner Right holds a MealFoodItem because the serving, 30, is not 100.
        val withServing = foodItem.right().combineResults(30f.toServing().right())
        val meal = withServing.getOrNull()?.getOrNull() as MealFoodItem
        assertEquals(30f, meal.serving.servingSize)
        // With a 100 g serving the inner value is Left and holds the plain food item, so no meal
        // item is made.
        assertEquals(foodItem.left().right(), foodItem.right().combineResults(100f.toServing().right()))

        // Both sides fail, but only the nutrition errors are kept; the MissingServingError from
        // the serving side is dropped.
        val failed = nonEmptyListOf(NameError).left().combineResults(nonEmptyListOf(MissingServingError).left())
        assertEquals(nonEmptyListOf(NameError).left(), failed)
        // Valid nutrition with a failed serving still gives an outer Left.
        assertTrue(foodItem.right().combineResults(nonEmptyListOf(MissingServingError).left()).isLeft())
    }
}
