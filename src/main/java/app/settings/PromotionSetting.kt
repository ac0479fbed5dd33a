package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.ActivityRecordPromotion
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [ActivityRecordPromotion] store: whether the activity records
 * screen shows the card asking for the body weight.
 */
class PromotionSetting(
    dataStoreProvider: SettingsStores,
) {
    private val store: DataStore<ActivityRecordPromotion> = dataStoreProvider.activityRecordPromotionStore

    /**
     * Stream of the stored [ActivityRecordPromotion]; a store never written gives the default,
     * PROMOTED.
     */
    fun promotionFlow(): Flow<ActivityRecordPromotion> = store.data

    /**
     * Replaces the stored value with [newValue].
     */
    suspend fun update(newValue: ActivityRecordPromotion) {
        store.updateData { newValue }
    }
}
