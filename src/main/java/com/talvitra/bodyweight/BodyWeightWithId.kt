package com.talvitra.bodyweight

/**
 * A stored reading together with its row id.
 */
interface BodyWeightWithId : BodyWeight {
    val id: BodyWeight.Id
}
