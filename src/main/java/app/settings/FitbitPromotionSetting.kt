package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.FitbitPromotion
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [FitbitPromotion] store: whether the dashboard shows the card
 * inviting the user to connect Fitbit.
 */
class FitbitPromotionSetting(
    dataStoreProvider: SettingsStores,
) {
    private val store: DataStore<FitbitPromotion> = dataStoreProvider.fitbitPromotionStore

    /**
     * Stream of the stored [FitbitPromotion]; a store never written gives the default, PROMOTED.
     */
    val fitbitPromotion: Flow<FitbitPromotion> get() = store.data

    /**
     * Replaces the stored value with [fitbitPromotion].
     */
    suspend fun setPromotion(fitbitPromotion: FitbitPromotion) {
        store.updateData { fitbitPromotion }
    }
}
