package app.bodyweight.mapping

import app.bodyweight.fitbit.BodyWeightFitbit
import com.talvitra.bodyweight.BodyWeight

/**
 * One body_weight_fitbit row: the stored reading [bodyWeightId] came from the Fitbit log entry
 * [remoteId]. Each side takes part in at most one such row.
 */
data class BodyWeightIdMapping(
    val bodyWeightId: BodyWeight.BodyWeightId,
    val remoteId: BodyWeightFitbit.RemoteId,
)
