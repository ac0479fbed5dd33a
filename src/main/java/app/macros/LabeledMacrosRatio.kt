/*
 * Attaches display labels for the protein, carbs and fats fractions to an existing ratio. Dto
 * delegates the three numeric fractions to the wrapped MacrosRatio, so each read goes to it, while
 * the three labels are stored on Dto itself.
 */
package app.macros

public interface LabeledMacrosRatio : MacrosRatio {
    public val proteinFractionLabel: String
    public val fatsFractionLabel: String
    public val carbsFractionLabel: String
    public companion object Factory {
        /**
         * The parameters run carbs before fats, unlike the property order, and are passed by name
         * so the labels cannot swap.
         */
        public fun create(
            macrosRatio: MacrosRatio,
            proteinFractionLabel: String,
            carbsFractionLabel: String,
            fatsFractionLabel: String
        ): LabeledMacrosRatio {
            return Dto(
                macrosRatio = macrosRatio,
                proteinFractionLabel = proteinFractionLabel,
                carbsFractionLabel = carbsFractionLabel,
                fatsFractionLabel = fatsFractionLabel
            )
        }
    }

    /**
     * Public and a data class, so equality also depends on the wrapped ratio's own equals.
     */
    public data class Dto(
        private val macrosRatio: MacrosRatio,
        override val proteinFractionLabel: String,
        override val carbsFractionLabel: String,
        override val fatsFractionLabel: String
    ) : LabeledMacrosRatio, MacrosRatio by macrosRatio
}
