package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.ServingSize
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [ServingSize] store: whether food items are entered with an
 * adjustable serving size.
 */
class ServingSizeSetting(dataStoreProvider: DataStoreProvider) {
    private val servingSizeStore: DataStore<ServingSize> = dataStoreProvider.provide()

    /**
     * Emits the stored value, the default NOT_ADJUSTABLE while none was written, and every later
     * update.
     */
    fun servingSizeFlow(): Flow<ServingSize> = servingSizeStore.data

    suspend fun updateServingSize(servingSize: ServingSize) {
        // Replaces the whole stored value, whatever it held before.
        servingSizeStore.updateData { servingSize }
    }
}
