package bodyweight.rounding

import com.talvitra.bodyweight.BodyWeight
import java.math.RoundingMode

/**
 * Weights are kept to this many decimal places of a kilogram: enough that a 0.1 lb step (about
 * 0.045 kg) still moves the weight, while float noise from repeated steps is cut off.
 */
private const val WEIGHT_DECIMAL_PLACES = 2

/**
 * Rounds half up to [WEIGHT_DECIMAL_PLACES] places, so 80.005 becomes 80.01 and 79.994 becomes
 * 79.99. A weight is never below zero: rounding a negative sum gives zero.
 */
fun BodyWeight.Weight.roundWeight(): BodyWeight.Weight {
    val rounded = value.toBigDecimal()
        .setScale(WEIGHT_DECIMAL_PLACES, RoundingMode.HALF_UP)
        .toFloat()
    return BodyWeight.Weight.of(rounded.coerceAtLeast(0.0f))
}
