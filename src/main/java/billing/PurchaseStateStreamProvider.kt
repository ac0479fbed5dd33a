/*
 * Turns the stored subscription purchase into the app's purchase state and drops repeats.
 */
package billing

import app.settings.SubscriptionPurchaseSetting
import com.talvitra.SubscriptionPurchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import purchase.PurchaseState

/**
 * The cached purchase state, as last stored from Google Play Billing, and each later change.
 */
class PurchaseStateStreamProvider(subscriptionPurchaseSetting: SubscriptionPurchaseSetting) {

    /**
     * Because of distinctUntilChanged, rewriting the setting with the same state, such as
     * PURCHASED after PURCHASED, emits nothing.
     */
    val purchaseStateStream: Flow<PurchaseState> = subscriptionPurchaseSetting.purchaseFlow()
        .map { subscriptionPurchase ->
            when (subscriptionPurchase.purchaseState) {
                // The when has no else, so these two cases cover every value the stored state can
                // take.
                SubscriptionPurchase.PurchaseState.PURCHASED -> PurchaseState.Purchased
                SubscriptionPurchase.PurchaseState.UNPURCHASED -> PurchaseState.Unpurchased
            }
        }
        .distinctUntilChanged()
}
