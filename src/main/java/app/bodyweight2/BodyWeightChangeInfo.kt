/*
 * Combines an identified body weight with its change and change status.
 */
package app.bodyweight2

import com.talvitra.bodyweight.BodyWeightWithId

interface BodyWeightChangeInfo : BodyWeightWithId, BodyWeightChange
