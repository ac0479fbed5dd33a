package com.talvitra.bodyweight

/**
 * The DTOs name a stored reading with its row id this way; it is the same type as [BodyWeightWithId].
 */
typealias IdentifiedBodyWeight = BodyWeightWithId
