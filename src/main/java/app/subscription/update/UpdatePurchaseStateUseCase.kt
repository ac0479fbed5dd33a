/*
 * Maps the two-case PurchaseState onto the stored SubscriptionPurchase enum and saves it through
 * the injected setting. Any thrown failure is returned as a failed Result instead of propagating.
 */
package app.subscription.update

import app.settings.SubscriptionPurchaseSetting
import com.talvitra.SubscriptionPurchase
import purchase.PurchaseState

class UpdatePurchaseStateUseCase(
    private val subscriptionPurchaseSetting: SubscriptionPurchaseSetting
) {

    private fun toPurchaseState(
        purchaseState: PurchaseState
    ): com.talvitra.SubscriptionPurchase.PurchaseState {
        // This when has no else branch, so adding a PurchaseState case breaks compilation here
        // until that case is mapped.
        return when (purchaseState) {
            PurchaseState.Purchased -> SubscriptionPurchase.PurchaseState.PURCHASED
            PurchaseState.Unpurchased -> SubscriptionPurchase.PurchaseState.UNPURCHASED
        }
    }

    suspend fun updatePurchaseState(
        purchaseState: PurchaseState
    ): Result<Unit> = runCatching {
        val state = toPurchaseState(
            purchaseState = purchaseState
        )
        val update = SubscriptionPurchase(
            purchaseState = state
        )
        subscriptionPurchaseSetting.savePurchase(update)
    }
}
