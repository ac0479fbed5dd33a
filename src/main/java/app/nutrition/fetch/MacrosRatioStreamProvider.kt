package app.nutrition.fetch

import app.conversion.MacroGramConverter
import app.data.BribeRexDao
import app.macros.LabeledMacrosRatio
import app.macros.MacrosAmounts
import app.macros.MacrosRatio
import app.macros.MacrosRatioFormatter
import app.macros.defaultRatio
import date.selection.SelectedDateProvider
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest

/**
    Provides a reactive stream of [LabeledMacrosRatio] values based on the currently selected date and its nutritional limits.
 *
    This class listens to changes in the selected date and the associated nutritional data, recalculates the macronutrient ratios,
    and emits updated labeled ratio values.
 *
    @param macrosRatioStateProducer Converts a [MacrosRatio] into a labeled representation.
    @param selectedDateProvider Provides the currently selected date.
    @param bribeRexDao Data access object for fetching nutritional limits for a specific date.
 */
class MacrosRatioStreamProvider(
    private val macrosRatioStateProducer: MacrosRatioFormatter,
    private val selectedDateProvider: SelectedDateProvider,
    private val bribeRexDao: BribeRexDao,
) {

    /**
        A flow emitting instances of [LabeledMacrosRatio],
        which represent the updated macronutrient calories ratios based on nutritional data.
     */
    val macrosRatioStream: Flow<LabeledMacrosRatio> = createMacrosRatioStream()

    /**
        Provides a stream that emits the currently selected date.
     *
        @return A [Flow] emitting the selected date.
     */
    private fun getSelectedDateStream(): Flow<LocalDate> =
        selectedDateProvider.selectedDateFlow()

    /**
        Creates a [Flow] stream of [LabeledMacrosRatio] representing the macronutrient ratios
        derived from the selected date and associated nutritional data.
        This is the core reactive pipeline for ratio calculations.
     *
        Starting from the selected date, it:
            1. Fetches the corresponding nutritional limits.
            2. Calculates the ratio, falling back to the default ratio.
            3. Produces a labeled ratio.
     *
        @return A [Flow] emitting distinct, conflated [LabeledMacrosRatio] instances.
     */
    private fun createMacrosRatioStream(): Flow<LabeledMacrosRatio> =
        getSelectedDateStream()
            .flatMapLatest { day -> bribeRexDao.bribeRexFor(day) }
            .mapLatest { bribeRex ->
                val ratios = calculateRatio(bribeRex, defaultRatio)
                // A missing limit for the day is not dropped here; it becomes the default ratio,
                // so the stream still emits for that date. mapLatest cancels formatting of an
                // older ratio once a newer limit arrives.
                produceMacrosRatioState(ratios)
            }
            .distinctUntilChanged()
            .conflate()

    /**
        Calculates the macronutrient ratio based on the provided nutritional data.

        If the `bribeRex` is null:
            - The given fallback ratio is returned.
        If data is available:
            - It converts protein, carbohydrates, and fat into calorie equivalents.
            - Computes individual macronutrient ratios relative to the total caloric intake.

        @param bribeRex Instance of [MacrosAmounts] representing the user's nutrient limits.
        @param fallback The ratio used when no nutritional limit is available.
        @return A [MacrosRatio] containing the fraction of each macronutrient type.
     */
    private fun calculateRatio(
        bribeRex: MacrosAmounts?,
        fallback: MacrosRatio,
    ): MacrosRatio {
        // A null limit returns the fallback before any conversion, so no division by a total
        // happens for it.
        val gramToCaloriesCalculations = when (bribeRex) {
            null -> return fallback
            else -> listOf(
                MacroGramConverter.proteinToCalories(bribeRex.proteinAmount),
                MacroGramConverter.carbsToCalories(bribeRex.carbsAmount),
                MacroGramConverter.fatsToCalories(bribeRex.fatsAmount),
            )
        }
        // The fractions are each macro's share of this sum, so for a positive total they add up to
        // 1.
        val totalCalories = gramToCaloriesCalculations
            .fold(0f) { acc, calculation -> acc + calculation.calories }
        if (totalCalories == 0f) return fallback
        // The indexes follow the list order built above: 0 is protein, 1 is carbs, 2 is fats.
        // Reordering that list swaps the fractions. Example: 600, 900 and 500 calories give a
        // total of 2000 and fractions 0.3, 0.45 and 0.25.
        return MacrosRatio.create(
            proteinFraction = (gramToCaloriesCalculations[0].calories / totalCalories),
            carbsFraction = (gramToCaloriesCalculations[1].calories / totalCalories),
            fatsFraction = (gramToCaloriesCalculations[2].calories / totalCalories),
        )
    }

    /**
        Converts a raw [MacrosRatio] to a labeled version ([LabeledMacrosRatio]).
     *
        @param ratio The [MacrosRatio] to format.
        @return A labeled representation of the macronutrient fractions.
     */
    private fun produceMacrosRatioState(ratio: MacrosRatio): LabeledMacrosRatio =
        macrosRatioStateProducer.formatRatio(ratio)
}
