/*
 * Reads three float values from app resources and pairs them into WeightProgressionRange objects.
 * The standard range runs from the lowest to the highest weight, and the extended range from the
 * lowest to the intermediate weight. Each call reads the resources again, so nothing is cached.
 */
package app.progression

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

internal class WeightConstraintProvider(
    private val resources: Resources
) {
    private fun getHighestWeight(): WeightProgression {
        return getWeightFromResource(2131296260)
    }

    private fun getIntermediateWeight(): WeightProgression {
        return getWeightFromResource(2131296261)
    }

    private fun getLowestWeight(): WeightProgression {
        return getWeightFromResource(2131296262)
    }

    private fun getWeightFromResource(resourceId: Int): WeightProgression {
        // ResourcesCompat.getFloat throws Resources.NotFoundException when the id has no resource.
        val weightValue = ResourcesCompat.getFloat(resources, resourceId)
        return WeightProgression.Dto(weightValue)
    }

    fun getStandardConstraint(): WeightProgressionRange {
        return WeightProgressionRange.Dto(getLowestWeight(), getHighestWeight())
    }

    fun getExtendedConstraint(): WeightProgressionRange {
        return WeightProgressionRange.Dto(getLowestWeight(), getIntermediateWeight())
    }

}
