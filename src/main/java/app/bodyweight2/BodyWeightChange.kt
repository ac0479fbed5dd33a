package app.bodyweight2

import com.talvitra.bodyweight.BodyWeight

/**
 * The change and its status are exposed beside the weight itself.
 */
interface BodyWeightChange : BodyWeight {

    val change: Weight.Change
    val status: Weight.Change.Status
}
