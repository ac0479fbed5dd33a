package app.bodyweight.entity

/**
 * A body_weight row with its id, as updateBodyWeight writes it back: the row keeps [id] and takes
 * the date and weight of [bodyWeight].
 */
data class BodyWeightWithId(
    val id: Long,
    val bodyWeight: BodyWeightEntity,
)
