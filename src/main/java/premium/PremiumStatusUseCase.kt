package premium

import app.billing.GooglePlayBillingApi
import app.subscription.update.UpdatePurchaseStateUseCase
import purchase.PurchaseState

/**
 * Checks Google Play for the ad-free subscription and stores the premium state: purchased only
 * while Play holds a purchase, which is then acknowledged; a failed check counts as unpurchased.
 */
class PremiumStatusUseCase(
    private val googlePlayBillingApi: GooglePlayBillingApi,
    private val updatePurchaseStateUseCase: UpdatePurchaseStateUseCase,
) {
    suspend operator fun invoke(): Result<Unit> {
        val purchased = googlePlayBillingApi.getPurchases().fold({ false }, { it.isNotEmpty() })
        if (purchased) googlePlayBillingApi.acknowledgePurchases()
        return updatePurchaseStateUseCase.updatePurchaseState(
            if (purchased) PurchaseState.Purchased else PurchaseState.Unpurchased
        )
    }
}
