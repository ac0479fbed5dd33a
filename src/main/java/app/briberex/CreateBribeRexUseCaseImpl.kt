/*
 * Turns a calorie goal and a protein, carbs and fats split into gram targets, then stores them for
 * the selected date. Each public method takes one value from the goal and ratio streams with
 * first(), after applying a calorie change or in place of the ratio stream with caller-given
 * percentages. All three end in invoke, which passes the amounts to createBribeRexLocalUseCase.
 * Failures come back as a Result instead of being thrown.
 */
package app.briberex

import app.macros.MacrosAmounts
import app.macros.MacrosPercentages
import app.macros.MacrosRatio
import app.nutrition.calories.BribeRex
import app.nutrition.calories.BribeRex.GoalCalories.GoalCalorieValue as CaloriesChange
import app.nutrition.fetch.MacrosRatioStreamProvider
import arrow.core.raise.result
import date.selection.SelectedDateProvider
import goal.calories.CaloriesChangeState
import goal.calories.GoalCaloriesStreamProvider
import kotlinx.coroutines.flow.first
import app.conversion.MacroGramConverter

class CreateBribeRexUseCaseImpl(
    private val selectedDateProvider: SelectedDateProvider,
    private val macrosRatioStreamProvider: MacrosRatioStreamProvider,
    private val goalCaloriesStreamProvider: GoalCaloriesStreamProvider,
    private val goalCaloriesChangeStateProvider: CaloriesChangeState,
    private val createBribeRexLocalUseCase: CreateBribeRexLocalUseCase,
) : BribeRexUseCase {

    private fun buildBribeRex(
        goalCalories: BribeRex.GoalCalories,
        macrosRatio: MacrosRatio,
    ): MacrosAmounts {
        val caloriesTotal = goalCalories.calories

        // Each macro gets its share of the total calories (fraction times total), and
        // MacroGramConverter turns that calorie share into grams.
        val protein = (macrosRatio.proteinFraction * caloriesTotal)
            .let(MacroGramConverter::proteinCaloriesToGrams)
            .grams

        val carbs = (macrosRatio.carbsFraction * caloriesTotal)
            .let(MacroGramConverter::carbsCaloriesToGrams)
            .grams

        val fats = (macrosRatio.fatsFraction * caloriesTotal)
            .let(MacroGramConverter::fatsCaloriesToGrams)
            .grams

        return MacrosAmounts.Dto(
            caloriesTotal = caloriesTotal,
            proteinAmount = protein,
            carbsAmount = carbs,
            fatsAmount = fats,
        )
    }

    /**
     * runCatching wraps both stream reads and the build, so a failure in any of them becomes a
     * failed Result; first() suspends until each stream emits.
     */
    private suspend fun macrosAmountCalories() = runCatching {
        val goalCalories = goalCaloriesStreamProvider.goalCaloriesStream.first()
        val macrosRatio = macrosRatioStreamProvider.macrosRatioStream.first()

        buildBribeRex(goalCalories = goalCalories, macrosRatio = macrosRatio)
    }

    // The two percentages are cumulative split points: protein | carbs | fats.
    private fun toMacrosRatio(macrosPercentage: MacrosPercentages): MacrosRatio {
        // Example: proteinCarbsPercentage 30 and carbsFatsPercentage 70 give split points 0.3 and
        // 0.7, so protein is 0.3, carbs 0.4 and fats 0.3.
        val proteinWithCarbsFraction = macrosPercentage.proteinCarbsPercentage
            .div(100f)
            .toFloat()

        val carbsFraction = macrosPercentage.carbsFatsPercentage
            .div(100f)
            .toFloat()

        // Coercion keeps each fraction within 0 to 1, so split points given in the wrong order
        // give carbs 0 instead of a negative share.
        val protein = proteinWithCarbsFraction.coerceIn(0f, 1f)
        val carbs = carbsFraction.minus(proteinWithCarbsFraction).coerceIn(0f, 1f)
        val fats = 1f.minus(carbsFraction).coerceIn(0f, 1f)

        return MacrosRatio.create(
            proteinFraction = protein,
            carbsFraction = carbs,
            fatsFraction = fats,
        )
    }

    private fun toGoalCalories(caloriesChange: CaloriesChange) =
        goalCaloriesChangeStateProvider.applyCaloriesChange(caloriesChange)

    /**
     * Rebuilds the targets from the current goal and ratio with no changes applied.
     */
    override suspend fun resetBribeRex(): Result<*> = result {
        val bribeRex = macrosAmountCalories().bind()

        invoke(bribeRex = bribeRex).bind()
    }

    override suspend fun updateCalories(caloriesChange: CaloriesChange): Result<*> = result {
        // The change is applied first; if it fails, bind stops here and nothing is stored.
        toGoalCalories(caloriesChange).bind()
        val bribeRex = macrosAmountCalories().bind()

        invoke(bribeRex = bribeRex).bind()
    }

    /**
     * The caller's percentages stand in for the ratio stream. getOrThrow inside mapCatching turns
     * a failed store into the returned failure.
     */
    override suspend fun updateMacros(macrosPercentage: MacrosPercentages): Result<*> = runCatching {
        goalCaloriesStreamProvider.goalCaloriesStream.first()
    }.mapCatching { goalCalories ->
        val macrosRatio = toMacrosRatio(macrosPercentage)
        val bribeRex = buildBribeRex(goalCalories = goalCalories, macrosRatio = macrosRatio)

        invoke(bribeRex = bribeRex).getOrThrow()
    }

    /**
     * The date is read from selectedDateProvider at call time, so the amounts are stored under
     * whatever date is selected then.
     */
    suspend operator fun invoke(bribeRex: MacrosAmounts): Result<Unit> = createBribeRexLocalUseCase
        .createLocal(
            bribeRex = bribeRex,
            localDate = selectedDateProvider.getSelectedDate(),
        )
}
