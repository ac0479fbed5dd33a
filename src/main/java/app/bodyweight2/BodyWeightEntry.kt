package app.bodyweight2

/**
 * One reading as the entry form reads it back: the weight on a date with its change from the
 * reading before. The same type as [BodyWeightChange].
 */
typealias BodyWeightEntry = BodyWeightChange
