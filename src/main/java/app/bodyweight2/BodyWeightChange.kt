/*
 * Adds a weight change amount and its status to a body weight.
 */
package app.bodyweight2

import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.BodyWeight.Weight

interface BodyWeightChange : BodyWeight {

    val weightChange: Weight.Change
    val status: Weight.Change.Status
}
