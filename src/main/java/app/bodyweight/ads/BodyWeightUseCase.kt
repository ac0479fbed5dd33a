package app.bodyweight.ads

/** The body-weight screens' ad slot: their ad, or an affiliate product when the ad fails. */
typealias BodyWeightUseCase = ads.AdStreamViewModel
