package app.mellaren.ads

/** The meal-entry screens' ad slot: their ad, or an affiliate product when the ad fails. */
typealias MellaRenUseCase = ads.AdStreamViewModel
