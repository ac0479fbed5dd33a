/*
 * Converts body-weight domain values to plain storage values. An id unwraps to a Long, a weight
 * converts to Double, and a Boolean maps to WeightAvailability.
 */
package app.bodyweight.db

import weight.WeightAvailability
import com.talvitra.bodyweight.BodyWeight

internal object BodyWeightMapper {
    @JvmStatic
    fun idValue(bodyWeightId: BodyWeight.BodyWeightId): Long = bodyWeightId.value

    @JvmStatic
    fun weightValue(bodyWeightWeight: BodyWeight.Weight): Double = bodyWeightWeight.value.toDouble()

    @JvmStatic
    fun isAvailable(isAvailable: Boolean): WeightAvailability {
        return if (isAvailable) WeightAvailability.Available else WeightAvailability.Unavailable
    }
}
