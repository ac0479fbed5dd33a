/*
 * Describes a split between protein, carbs and fats as three float fractions. create checks
 * nothing, so values need not sum to one or stay within 0..1.
 */
package app.macros

public interface MacrosRatio {

    public val proteinFraction: Float

    public val carbsFraction: Float

    public val fatsFraction: Float

    public companion object Factory {
        public fun create(
            proteinFraction: Float,
            carbsFraction: Float,
            fatsFraction: Float
        ): MacrosRatio {
            return Dto(
                proteinFraction = proteinFraction,
                carbsFraction = carbsFraction,
                fatsFraction = fatsFraction
            )
        }
    }

    /**
     * Data class with value equality, so ratios with equal fractions compare equal.
     */
    public data class Dto(
        override val proteinFraction: Float,
        override val carbsFraction: Float,
        override val fatsFraction: Float
    ): MacrosRatio

}
