package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.BribeRexPromotion
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [BribeRexPromotion] store: whether the dashboard shows the card
 * inviting the user to set a daily goal.
 */
class BribeRexPromotionSetting(
    dataStoreProvider: SettingsStores,
) {
    private val store: DataStore<BribeRexPromotion> = dataStoreProvider.bribeRexPromotionStore

    /**
     * Stream of the stored [BribeRexPromotion]; a store never written gives the default, PROMOTED.
     */
    fun observePromotion(): Flow<BribeRexPromotion> = store.data

    /**
     * Replaces the stored value with [promotion].
     */
    suspend fun setPromotion(promotion: BribeRexPromotion) {
        store.updateData { promotion }
    }
}
