package unitsystem

/**
 * The units amounts, weights and distances are shown in.
 */
sealed interface UnitSystem {
    /** Grams, kilograms, centimetres and kilometres. */
    data object Metric : UnitSystem

    /** Ounces, pounds, feet and miles. */
    data object Imperial : UnitSystem
}
