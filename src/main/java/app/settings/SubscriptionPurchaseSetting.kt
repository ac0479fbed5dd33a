package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.SubscriptionPurchase
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [SubscriptionPurchase] store: the purchase state last read from
 * Google Play Billing.
 */
class SubscriptionPurchaseSetting(dataStoreProvider: DataStoreProvider) {
    private val subscriptionPurchaseStore: DataStore<SubscriptionPurchase> = dataStoreProvider.provide()

    /**
     * Emits the stored value, the message default while none was written, and every later update.
     */
    fun purchaseFlow(): Flow<SubscriptionPurchase> = subscriptionPurchaseStore.data

    suspend fun savePurchase(subscriptionPurchase: SubscriptionPurchase) {
        subscriptionPurchaseStore.updateData { subscriptionPurchase }
    }
}
