/*
 * Rounds a weight to as many decimal places as a float resource shows. The BigDecimal scale of the
 * resource value becomes the rounding scale. The weight is rounded half up to that scale and
 * returned as a new WeightProgression.
 */
package app.progression

import android.content.res.Resources
import java.math.RoundingMode
import androidx.core.content.res.ResourcesCompat

class WeightProgressionRounder(
    private val resources: Resources,
) {

    private fun getDecimalPlaces(): Int {
        return getResourcePrecision(2131296259)
    }

    // The scale of the float resource value is used as the rounding scale
    private fun getResourcePrecision(resourceId: Int): Int {
        val value = ResourcesCompat.getFloat(resources, resourceId)
        // Float.toBigDecimal goes through the float's decimal string, so 0.25f gives scale 2 and
        // 1.0f gives scale 1.
        return value.toBigDecimal().scale()
    }

    private fun roundProgression(weightProgression: WeightProgression): WeightProgression {
        val inputBigDecimal = weightProgression.value.toBigDecimal()
        val roundedBigDecimal =
            inputBigDecimal.setScale(getDecimalPlaces(), RoundingMode.HALF_UP)
        val roundedFloat = roundedBigDecimal.toFloat()
        return WeightProgression.create(roundedFloat)
    }

    fun round(weightProgression: WeightProgression): WeightProgression {
        return roundProgression(weightProgression)
    }

}
