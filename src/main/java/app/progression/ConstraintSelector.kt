/*
 * Clamps a weight progression into a range supplied by WeightConstraintProvider. applyConstraint
 * first gets the range through selectConstraint, then passes it to the clamp extension. clamp
 * builds a new Dto whose value is coerced between the range's lowest and highest values.
 */
package app.progression

import unitsystem.UnitSystem.Imperial
import unitsystem.UnitSystem.Metric

internal class ConstraintSelector(
    private val constraintProvider: WeightConstraintProvider,
) {
    // The unit system is fixed to metric here
    private fun selectConstraint(): WeightProgressionRange =
        when (Metric::class) {
            // The when subject is Metric::class, so this branch is the one taken and the standard
            // range (lowest to highest resource weight) applies.
            Metric::class -> constraintProvider.getStandardConstraint()
            Imperial::class -> constraintProvider.getExtendedConstraint()
            else -> throw IllegalArgumentException("${Metric::class.simpleName} is not supported")
        }

    fun applyConstraint(weightProgression: WeightProgression): WeightProgression {
        return weightProgression.clamp(selectConstraint())
    }

    fun WeightProgression.clamp(
        constraint: WeightProgressionRange,
    ): WeightProgression {
        val lowest = constraint.weightProgressionLowest.value
        val highest = constraint.weightProgressionHighest.value
        // coerceIn throws IllegalArgumentException if lowest exceeds highest; with a range of 2.5
        // to 10, a value of 12 becomes 10 and 1 becomes 2.5.
        return WeightProgression.Dto(
            value =
                value.coerceIn(
                    minimumValue = lowest,
                    maximumValue = highest,
                )
        )
    }

}
