package app.bodyweight.fitbit

import app.bodyweight.mapping.BodyWeightIdMapping
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.flow.Flow
import weight.WeightAvailability

/**
 * The body weights that came from Fitbit: the body_weight rows that body_weight_fitbit links to a
 * Fitbit log entry. BodyWeightRepository.getAllBodyWeights returns the other rows.
 */
interface BodyWeightFitbitDao {

    /**
     * Fails with a constraint exception when either id is linked already.
     */
    suspend fun insert(bodyWeightIdMapping: BodyWeightIdMapping)

    /**
     * Empty when the reading was not taken from Fitbit, otherwise the one log id it came from.
     */
    suspend fun findByBodyWeightId(bodyWeightId: BodyWeight.BodyWeightId): List<BodyWeightFitbit.FitbitId>

    /**
     * Oldest date first.
     */
    suspend fun getAllBodyWeights(): List<BodyWeightFitbit>

    /**
     * Available while at least one reading is linked to Fitbit.
     */
    fun observeAvailability(): Flow<WeightAvailability>
}
