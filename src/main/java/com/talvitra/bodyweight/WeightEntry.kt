package com.talvitra.bodyweight

import app.bodyweight.entity.BodyWeightEntity
import kotlinx.datetime.LocalDate

/**
 * A stored reading of the selected week with the text its weight is shown as.
 */
sealed interface WeightEntry {
    val date: LocalDate

    /**
     * The stored weight, in kilograms.
     */
    val weight: BodyWeight.Weight

    /**
     * The weight converted into the chosen unit system and formatted, for example "154.3".
     */
    val dateTime: String

    data class Formatted(
        val entity: BodyWeightEntity,
        val formatted: String,
    ) : WeightEntry {
        override val date: LocalDate get() = entity.localDate
        override val weight: BodyWeight.Weight get() = entity.weight
        override val dateTime: String get() = formatted
    }
}
