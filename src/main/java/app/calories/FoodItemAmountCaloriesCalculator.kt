/*
 * Computes calories for a food amount as calories-per-100 times the amount over 100, rounded. The
 * amount is first converted according to the unit system; Metric, or a fetch that does not
 * succeed, keeps it as is, and any other system sends it through the ounce-to-gram converter.
 */
package app.calories

import app.food.FoodItemAmount
import app.food.FoodItemAmount.Calories
import app.units.conversion.IdentityConverter
import app.units.conversion.OunceToGramConverter
import app.units.conversion.UnitConverter
import common.result.ResultSuccess
import kotlinx.coroutines.runBlocking
import unitsystem.UnitSystem
import unitsystem.FetchUnitSystemStateUseCase

class FoodItemAmountCaloriesCalculator(private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase) {

	private val defaultConverter: UnitConverter = OunceToGramConverter()
	private val alternateConverter: UnitConverter = IdentityConverter()

	private fun selectConverter(unitSystem: UnitSystem): UnitConverter {
		return when (unitSystem) {
			is UnitSystem.Metric -> alternateConverter
			else -> defaultConverter
		}
	}

	// Falls back to metric when the unit system state is not a success
	private suspend fun fetchUnitSystem(): UnitSystem {
		return when (val result = fetchUnitSystemStateUseCase()) {
			is ResultSuccess -> result.value
			else -> UnitSystem.Metric
		}
	}
	/**
	 * Actual calories
	 */
	fun calculateCalories(foodItemAmount: FoodItemAmount): Calories {
		val amount = foodItemAmount.amount.amount
		// The converter follows the unit system, as in estimateCalories; the view asks without suspending.
		val amountProcessed = selectConverter(runBlocking { fetchUnitSystem() }).convert(amount)
		val calories = foodItemAmount.caloriesPer100()
		// Example: 200 per 100 with a converted amount of 50 gives 200 * 50 / 100 = 100.
		return Calories.Value.of(Calories.Value.round(calories * amountProcessed / 100))
	}

	/**
	 * Gives the same value as calculateCalories but suspends for the fetch instead of blocking.
	 */
	suspend fun estimateCalories(foodItemAmount: FoodItemAmount): Calories {
		val amount = foodItemAmount.amount.amount
		val unitSystem = fetchUnitSystem()
		val amountProcessed = selectConverter(unitSystem).convert(amount)
		val calories = foodItemAmount.caloriesPer100()
		return Calories.Value.of(Calories.Value.round(calories * amountProcessed / 100))
	}

	/**
	 * Actual calories
	 */
	fun calculateRawCalories(foodItemAmount: FoodItemAmount): Calories {
		val amount = foodItemAmount.amount.amount
		val calories = foodItemAmount.caloriesPer100()
		// Skips conversion, so the result agrees with calculateCalories only where the identity
		// converter would be chosen.
		return Calories.Value.of(Calories.Value.round(calories * amount / 100))
	}
}
