package weight

/**
 * Whether any body weight has been recorded.
 */
sealed interface WeightAvailability {
    data object Available : WeightAvailability

    data object Unavailable : WeightAvailability
}
