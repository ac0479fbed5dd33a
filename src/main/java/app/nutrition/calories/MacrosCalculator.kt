/*
 * Rescales a set of macronutrient amounts to a new calorie total that includes activity calories,
 * keeping each nutrient's share of calories. calculate adds the activity calories to caloriesTotal
 * and derives calorie fractions from the input grams. It then multiplies the new total by those
 * fractions and converts each share back to grams with the nutrition.macros helpers. The private
 * wrapper and data classes only carry values between these steps.
 */
package app.nutrition.calories

import app.activity.Activity2
import app.macros.MacrosAmounts
import nutrition.macros.caloriesToCarbsGrams
import nutrition.macros.caloriesToFatsGrams
import nutrition.macros.caloriesToProteinGrams
import nutrition.macros.carbsGramsToCalories
import nutrition.macros.fatsGramsToCalories
import nutrition.macros.proteinGramsToCalories

class MacrosCalculator() {

    /**
     * Local wrapper for the adjusted total, kept apart from Activity2.ActivityCaloriesValue, which
     * is the input.
     */
    @JvmInline
    private value class ActivityCaloriesValue(
        val value: Float,
    )

    private data class MacrosAmount(
        val proteinAmount: Float,
        val carbsAmount: Float,
        val fatsAmount: Float,
    )

    private data class MacrosRatio(
        val proteinFraction: Float,
        val carbsFraction: Float,
        val fatsFraction: Float,
    )

    /**
     * Fractions come from the grams converted to calories, not from caloriesTotal, so they sum to
     * one even if the two totals differ. If all three convert to zero calories, each fraction is
     * 0/0, which is NaN for Float.
     */
    private fun MacrosAmounts.macrosRatioOf(): MacrosRatio {
        val proteinCalories = proteinGramsToCalories(proteinAmount).calories
        val carbsCalories = carbsGramsToCalories(carbsAmount).calories
        val fatsCalories = fatsGramsToCalories(fatsAmount).calories
        val totalCalories = proteinCalories + carbsCalories + fatsCalories
        val ratio = MacrosRatio(
            proteinFraction = proteinCalories / totalCalories,
            carbsFraction = carbsCalories / totalCalories,
            fatsFraction = fatsCalories / totalCalories
        )
        return ratio
    }

    private fun ActivityCaloriesValue.splitMacros(
        macrosRatio: MacrosRatio,
    ): MacrosAmount {
        // Since the fractions sum to one, the three calorie shares add back up to value, up to
        // Float rounding.
        val proteinCalories = macrosRatio.proteinFraction * value
        val carbsCalories = macrosRatio.carbsFraction * value
        val fatsCalories = value * macrosRatio.fatsFraction
        val gramsOfProteins = caloriesToProteinGrams(proteinCalories).grams
        val gramsOfCarbs = caloriesToCarbsGrams(carbsCalories).grams
        val gramsOfFats = caloriesToFatsGrams(fatsCalories).grams
        return MacrosAmount(
            proteinAmount = gramsOfProteins,
            carbsAmount = gramsOfCarbs,
            fatsAmount = gramsOfFats
        )
    }

    private fun ActivityCaloriesValue.toBribeRex(
        macrosAmount: MacrosAmount,
    ): MacrosAmounts {
        // Arguments are positional: the new total first, then protein, carbs and fats grams.
        return MacrosAmounts.Dto(
            value,
            macrosAmount.proteinAmount,
            macrosAmount.carbsAmount,
            macrosAmount.fatsAmount,
        )
    }

    private fun MacrosAmounts.adjustedCalories(
        activityCalories: Activity2.ActivityCaloriesValue,
    ): ActivityCaloriesValue {
        return ActivityCaloriesValue(this.caloriesTotal + activityCalories.value)
    }

    /**
     * Keeps the calorie proportions of bribeRex and raises the total by the activity
     * calories. Example: 25/50/25 percent of 2000 kcal plus 400 gives 600/1200/600 kcal of 2400.
     */
    fun calculate(
        bribeRex: MacrosAmounts,
        activityCalories: Activity2.ActivityCaloriesValue,
    ): MacrosAmounts {
        val totalCaloriesToDistribute = bribeRex.adjustedCalories(activityCalories)
        val macrosRatio = bribeRex.macrosRatioOf()
        val distributedMacros = totalCaloriesToDistribute.splitMacros(macrosRatio)
        val resultBribeRex = totalCaloriesToDistribute.toBribeRex(distributedMacros)
        return resultBribeRex
    }
}
