package app.bodyweight.entity

import com.talvitra.bodyweight.BodyWeight
import kotlinx.datetime.LocalDate

/**
 * A body_weight row without its id: the date it was recorded for and the weight. The date is unique
 * in the table, so inserting a second entity for the same date fails.
 */
data class BodyWeightEntity(
    override val localDate: LocalDate,
    override val weight: WeightValue,
) : BodyWeight {

    /**
     * Copies date and weight from any reading, for example one fetched from Fitbit.
     */
    constructor(bodyWeight: BodyWeight) : this(
        localDate = bodyWeight.localDate,
        weight = WeightValue(bodyWeight.weight.value),
    )

    @JvmInline
    value class WeightValue(override val value: Float) : BodyWeight.Weight

    /**
     * The id of a body_weight row.
     */
    @JvmInline
    value class BodyWeightTimestamp(override val value: Long) : BodyWeight.BodyWeightId {

        companion object {
            /**
             * The raw row id that deleteBodyWeight takes.
             */
            fun toLong(bodyWeightId: BodyWeight.BodyWeightId): Long = bodyWeightId.value
        }
    }

    /**
     * The id saveBodyWeight returned for a locally created reading.
     */
    @JvmInline
    value class LocalId(override val value: Long) : BodyWeight.Id
}
