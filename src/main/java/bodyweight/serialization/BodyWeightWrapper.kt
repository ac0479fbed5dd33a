package bodyweight.serialization

import com.talvitra.bodyweight.BodyWeight
import kotlinx.serialization.Serializable

/**
 * The id of the body weight to modify, as the navigators hand it to the modify screen: encoded as
 * JSON into the "bodyWeightId" string argument.
 */
@Serializable
data class BodyWeightWrapper(val bodyWeightId: Long) {

    constructor(stringBodyWeightId: BodyWeight.BodyWeightId) : this(stringBodyWeightId.value)
}
