package app.activity.ads

/** The activity screens' ad slot: their ad, or an affiliate product when the ad fails. */
typealias ActivityUseCase = ads.AdStreamViewModel
