package app.bodyweight.fitbit

import com.talvitra.bodyweight.BodyWeight
import kotlinx.datetime.LocalDate

/**
 * A body weight reading taken from the user's Fitbit weight log. It is kept as a body_weight row,
 * and body_weight_fitbit links that row to [remoteId], the id of the log entry on Fitbit.
 */
interface BodyWeightFitbit : BodyWeight {

    val remoteId: RemoteId

    /**
     * The date the reading was logged for on Fitbit, which is also the date it is stored under.
     */
    val takenAt: LocalDate
        get() = localDate

    /**
     * The id of a weight log entry on Fitbit (body_weight_fitbit.remote_data_source_id).
     */
    interface RemoteId {
        val value: Long
    }

    /**
     * A Fitbit log id as read back from body_weight_fitbit, for example to delete the entry on
     * Fitbit as well.
     */
    @JvmInline
    value class FitbitId(override val value: Long) : RemoteId

    data class Dto(
        override val localDate: LocalDate,
        override val weight: BodyWeight.Weight,
        override val remoteId: RemoteId,
    ) : BodyWeightFitbit
}
