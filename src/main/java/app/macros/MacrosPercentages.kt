/*
 * Carries two float percentages, protein-carbs and carbs-fats, built through Factory.create or the
 * public Dto.
 */
package app.macros

public interface MacrosPercentages {

    public val proteinCarbsPercentage: Float

    public val carbsFatsPercentage: Float

    public companion object Factory {
        public fun create(
            proteinCarbsPercentage: Float,
            carbsFatsPercentage: Float
        ): MacrosPercentages {
            // Positional order matches Dto, so swapping the arguments here would silently swap the
            // values.
            return Dto(
                proteinCarbsPercentage, carbsFatsPercentage
            )
        }
    }

    public data class Dto(
        override val proteinCarbsPercentage: Float,
        override val carbsFatsPercentage: Float
    ) : MacrosPercentages
}
