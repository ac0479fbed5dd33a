package app.nutrition.fetch

import app.conversion.MacroGramConverter
import app.macros.MacrosAmountLabels
import app.macros.MacrosAmounts
import app.macros.MacrosLabelFormatter
import app.macros.MacrosRatio
import app.nutrition.calories.BribeRex
import goal.calories.GoalCaloriesStreamProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
    Provides a default stream of nutrition limits calculated based on
    the user’s fitness goal calories and macronutrient distribution ratios.

    This class aggregates input from `GoalCaloriesStreamProvider` and
    `MacrosRatioStreamProvider` to create a consistent stream of `MacrosAmountLabels`.

    @param goalCaloriesStreamProvider Provides the user's fitness goal calories.
    @param macrosRatioStreamProvider Provides the macro distribution ratio for the day.
    @param macrosAmountCaloriesStateProducer Converts calculated amounts into labeled amounts.
 */
class BribeRexOrDefaultStreamProvider(
    private val goalCaloriesStreamProvider: GoalCaloriesStreamProvider,
    private val macrosRatioStreamProvider: MacrosRatioStreamProvider,
    private val macrosAmountCaloriesStateProducer: MacrosLabelFormatter,
) : BribeRexStreamProvider {

    /**
        A stream of `MacrosAmountLabels` representing the user's nutritional limit.
     *
        This flow emits updated values whenever either the goal calorie data or the macro ratio changes.
     */
    override val bribeRexStream: Flow<MacrosAmountLabels> = createBribeRexStream()

    /**
        A stream of the user's fitness goal calories.

        @return A [Flow] emitting [BribeRex.GoalCalories] instances.
     */
    private val goalCaloriesStream: Flow<BribeRex.GoalCalories>
        get() = goalCaloriesStreamProvider.goalCaloriesStream

    /**
        A stream of macro nutrient ratios for the current day.

        @return A [Flow] emitting [MacrosRatio] instances.
     */
    private val macrosRatioStream: Flow<MacrosRatio>
        get() = macrosRatioStreamProvider.macrosRatioStream

    /**
        Combines the goal calorie and macro ratio streams into a unified stream of `MacrosAmountLabels`.
     *
        @return A [Flow] emitting formatted [MacrosAmountLabels] instances.
     */
    private fun createBribeRexStream(): Flow<MacrosAmountLabels> =
        combine(
            goalCaloriesStream,
            macrosRatioStream,
        ) { calories, ratio ->
            calculateMacrosAmount(
                ratio = ratio,
                calories = calories,
            )
                .produceAmountState()
        }

    /**
        Converts a [MacrosAmounts] instance into `MacrosAmountLabels` using the provided macronutrient state producer.

        @return A formatted [MacrosAmountLabels] instance.
     */
    private fun MacrosAmounts.produceAmountState(): MacrosAmountLabels =
        macrosAmountCaloriesStateProducer.toLabeledAmounts(this)

    /**
        Computes nutritional values (protein, carbs, fat) based on the calorie goal and macro ratio.
     *
        @param ratio A [MacrosRatio] instance defining the macronutrient distribution.
        @param calories A [BribeRex.GoalCalories] instance defining the total calorie goal.
        @return A [MacrosAmounts] instance with calculated nutrient values.
     */
    private fun calculateMacrosAmount(
        ratio: MacrosRatio,
        calories: BribeRex.GoalCalories,
    ): MacrosAmounts =
        MacrosAmounts.Dto(
            caloriesTotal = calories.calories,
            proteinAmount = MacroGramConverter
                .proteinCaloriesToGrams(ratio.proteinFraction * calories.calories)
                .grams,
            carbsAmount = MacroGramConverter
                .carbsCaloriesToGrams(ratio.carbsFraction * calories.calories)
                .grams,
            fatsAmount = MacroGramConverter
                .fatsCaloriesToGrams(ratio.fatsFraction * calories.calories)
                .grams,
        )

}
