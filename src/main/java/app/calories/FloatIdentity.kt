/*
 * Returns its Float argument unchanged, with no rounding or conversion.
 */
package app.calories

fun ident(value: Float) = value
