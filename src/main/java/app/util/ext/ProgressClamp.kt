package app.util.ext

import app.weight.Weight

/**
 * Returns a weight whose value is clamped to the range 0..500.
 */
fun Weight.clampProgress(): Weight {
    val lower = 0F
    val upper = 500F
    // Example: -3 becomes 0, 620 becomes 500, 42.5 stays 42.5.
    val clamped = value.coerceIn(lower, upper)
    return Weight.of(clamped)
}
