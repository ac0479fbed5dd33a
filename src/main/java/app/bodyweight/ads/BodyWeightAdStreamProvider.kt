package app.bodyweight.ads

/** The body-weight screens show the secondary network's stream. */
typealias BodyWeightAdStreamProvider = secondary.SecondaryNetworkAdStreamProvider
