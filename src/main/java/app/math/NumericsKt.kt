package app.math

import kotlin.math.sign

/**
 * Get the sign of the number.
 * @return either -1, 0, or 1 depending on the sign of the number.
 */
fun Int.signInt(): Int {
    return sign
}

/**
 * Get the sign of the number.
 * @return either -1, 0, or 1 depending on the sign of the number.
 */
fun Long.signLong(): Int {
    return sign
}

/**
 * Round this value to the nearest `Int`, clamping values outside the `Int` range.
 */
fun Double.roundDoubleToInt(): Int {
    // Math.round would turn NaN into 0, so NaN is rejected with IllegalArgumentException instead.
    require(!isNaN()) { "Cannot round NaN value." }
    // Clamping must come before Math.round. The Long result would otherwise wrap in toInt(), e.g.
    // 3e9 would become -1294967296.
    if (this > Int.MAX_VALUE) return Int.MAX_VALUE
    if (this < Int.MIN_VALUE) return Int.MIN_VALUE
    return Math.round(this).toInt()
}

/**
 * Round this value to the nearest `Int`.
 */
fun Float.roundFloatToInt(): Int {
    require(!isNaN()) { "Cannot round NaN value." }
    return Math.round(this)
}

/**
 * Round this value to the nearest `Long`.
 */
fun Double.roundDoubleToLong(): Long {
    require(!isNaN()) { "Cannot round NaN value." }
    return Math.round(this)
}
