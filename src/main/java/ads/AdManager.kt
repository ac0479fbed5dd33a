package ads

import firebase.FirebaseUserStateProvider
import premium.PremiumSelectionProvider
import premium.PremiumStateStream

/**
 * Ad-service stand-in: holds the states that decide whether ads show and the controller that would show them.
 */
class AdManager(
    private val firebaseUserStateProvider: FirebaseUserStateProvider,
    private val premiumStateStream: PremiumStateStream,
    private val premiumSelectionProvider: PremiumSelectionProvider,
    private val adController: AdController
)
