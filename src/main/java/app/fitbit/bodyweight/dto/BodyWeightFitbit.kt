package app.fitbit.bodyweight.dto

import app.bodyweight.fitbit.BodyWeightFitbit as BodyWeightFitbitSource
import com.talvitra.bodyweight.BodyWeight
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A body weight taken from Fitbit, with the id of its Fitbit log entry, as the backup file stores it.
 */
@Serializable
data class BodyWeightFitbit(
    @SerialName("local_date")
    override val localDate: LocalDate,
    @SerialName("weight_kilograms")
    private val weightKilograms: Float,
    @SerialName("fitbit_id")
    private val fitbitId: Long,
) : BodyWeightFitbitSource {

    override val weight: BodyWeight.Weight
        get() = BodyWeight.Weight.of(weightKilograms)

    override val remoteId: BodyWeightFitbitSource.RemoteId
        get() = BodyWeightFitbitSource.FitbitId(fitbitId)

    constructor(source: BodyWeightFitbitSource) : this(
        localDate = source.localDate,
        weightKilograms = source.weight.value,
        fitbitId = source.remoteId.value,
    )
}
