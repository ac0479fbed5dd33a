package app.bodyweight.dto

import com.talvitra.bodyweight.BodyWeight
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A body weight entry (date and kilograms) as the backup and share files store it.
 */
@Serializable
data class BodyWeight2(
    @SerialName("local_date")
    override val localDate: LocalDate,
    @SerialName("weight_kilograms")
    override val weight: WeightDto,
) : BodyWeight {

    constructor(bodyWeight: BodyWeight) : this(
        localDate = bodyWeight.localDate,
        weight = WeightDto(bodyWeight.weight.value),
    )

    /**
     * Encoded as the bare number of kilograms.
     */
    @JvmInline
    @Serializable
    value class WeightDto(override val value: Float) : BodyWeight.Weight
}
