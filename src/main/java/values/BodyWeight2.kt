package values

/**
 * The kinds of data a CSV export holds; the kind gives the exported file its name.
 */
sealed interface BodyWeight2 {
    /** Activity day summaries (measurements from the tracker). */
    data object CsvMeasurements : BodyWeight2

    /** Body weights, stored and from Fitbit. */
    data object CsvBodyWeight : BodyWeight2

    /** Meal entries with their nutrition. */
    data object CsvNutrition : BodyWeight2
}
