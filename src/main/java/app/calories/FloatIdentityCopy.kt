/*
 * Gives back the given Float as is, doing no arithmetic.
 */
package app.calories

fun passThrough(value: Float) = value
