/*
 * Builds percent labels for a ratio's three fractions and wraps them together with that ratio.
 */
package app.macros

import java.text.NumberFormat

public class MacrosRatioFormatter {

    /**
     * Created once per formatter with the default locale, and whole percents by default, so 0.2f
     * gives "20%" in English.
     */
    private val percentFormat = NumberFormat.getPercentInstance()

    public fun formatRatio(macrosRatio: MacrosRatio): LabeledMacrosRatio {
        val proteinLabel = percentFormat.format(macrosRatio.proteinFraction)
        val carbsLabel = percentFormat.format(macrosRatio.carbsFraction)
        val fatsLabel = percentFormat.format(macrosRatio.fatsFraction)
        return LabeledMacrosRatio.create(
            macrosRatio = macrosRatio,
            proteinFractionLabel = proteinLabel,
            carbsFractionLabel = carbsLabel,
            fatsFractionLabel = fatsLabel
        )
    }

}
