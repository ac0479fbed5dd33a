package app.nutrition.fetch

import app.macros.LabeledMacrosRatio
import app.macros.MacrosPercentages
import app.macros.MacrosRatio
import java.math.RoundingMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlin.time.Duration.Companion.milliseconds

/**
    Provides a stream of macronutrient percentages based on changes in macronutrient ratios.
 *
    This class encapsulates the logic for calculating macronutrient percentages from a
    [MacrosRatioStreamProvider]. It rounds, debounces, and applies constraints to ensure
    percentages are stable and within the 0 to 100 range.
 *
    @param macrosRatioStreamProvider Stream provider for the current macros ratio.
 */
class MacrosPercentageStreamProvider(
    private val macrosRatioStreamProvider: MacrosRatioStreamProvider,
) {

    /**
        A debounced, distinct stream of [MacrosPercentages], reacting to changes in macronutrient ratios.
     */
    val macrosPercentageStream: Flow<MacrosPercentages> = createMacrosPercentageStream()

    /**
        Rounds a [Float] value to the nearest integer percentage while ensuring it stays within 0 to 100 range.
     *
        Rounds half-up using [RoundingMode.HALF_UP].
     *
        @return A clamped and rounded [Float] value between 0 and 100.
     */
    private fun Float.roundToPercent(): Float {
        // Float.toBigDecimal goes through the float's decimal string, so 12.5f is an exact tie and
        // HALF_UP rounds it to 13 (away from zero). A binary-rounded value such as 12.499999f
        // rounds to 12.
        val roundedValue = this
            .toBigDecimal()
            .setScale(0, RoundingMode.HALF_UP)
        // The clamp runs after rounding, so float drift like 100.4 becomes 100 and -0.3 becomes 0.
        // A stacked protein-plus-carbs total can never pass 100.
        return roundedValue
            .coerceIn(
                0f.toBigDecimal(),
                100f.toBigDecimal(),
            )
            .toFloat()
    }

    /**
        Provides a reactive stream of [LabeledMacrosRatio], which defines the relative proportions
        of protein, carbohydrates, and fat.
     *
        @return A [Flow] emitting [LabeledMacrosRatio] values from [macrosRatioStreamProvider].
     */
    private val macrosRatioStream: Flow<LabeledMacrosRatio>
        get() = macrosRatioStreamProvider.macrosRatioStream

    /**
        Creates a flow that maps [LabeledMacrosRatio] to [MacrosPercentages],
        debounces the result, and removes duplicate emissions to maintain efficiency.
     *
        @return A [Flow] emitting debounced [MacrosPercentages] instances.
     */
    private fun createMacrosPercentageStream(): Flow<MacrosPercentages> =
        macrosRatioStream
            .mapLatest { macros ->
                calculatePercentages(macros)
            }
            .debounce(350.milliseconds)
            .distinctUntilChanged()
            .conflate()

    /**
        Computes the macro percentages using a [MacrosRatio], rounding each value
        to a whole percentage within 0 to 100.
     *
        @param ratio The macronutrient ratio to convert into percentages.
        @return A new [MacrosPercentages] instance.
     */
    private fun calculatePercentages(ratio: MacrosRatio): MacrosPercentages {
        val proteinPercentage = ratio.proteinFraction * 100f
        // The carbs value is cumulative: it is stacked on top of the unrounded protein share.
        val proteinAndCarbsPercentage = ratio.carbsFraction * 100f + proteinPercentage
        // Each value is rounded on its own after stacking, so the cumulative boundary is rounded
        // once. Protein 30.5 and carbs 44.6 give 31 and 75.1 → 75, not 31 + 45 = 76.
        return MacrosPercentages.create(
            proteinCarbsPercentage = proteinPercentage.roundToPercent(),
            carbsFatsPercentage = proteinAndCarbsPercentage.roundToPercent(),
        )
    }

    private companion object
}
