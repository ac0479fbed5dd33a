/*
 * Pairs the lowest and highest WeightProgression that ConstraintSelector clamps a weight between;
 * Dto is a plain data holder.
 */
package app.progression

internal interface WeightProgressionRange {
    val weightProgressionLowest: WeightProgression
    val weightProgressionHighest: WeightProgression

    data class Dto(
        override val weightProgressionLowest: WeightProgression,
        override val weightProgressionHighest: WeightProgression,
    ) : WeightProgressionRange
}
