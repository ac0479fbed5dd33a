package app.weight

/**
 * A body weight in kilograms.
 */
interface Weight {
    val value: Float
}
