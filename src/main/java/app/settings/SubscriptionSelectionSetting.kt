package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.SubscriptionSelection
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [SubscriptionSelection] store: the plan last picked on the
 * subscription screen.
 */
class SubscriptionSelectionSetting(dataStoreProvider: DataStoreProvider) {
    private val subscriptionSelectionStore: DataStore<SubscriptionSelection> = dataStoreProvider.provide()

    /**
     * Emits the stored selection, an empty one while none was written, and every later update.
     */
    fun selectionFlow(): Flow<SubscriptionSelection> = subscriptionSelectionStore.data

    suspend fun saveSelection(subscriptionSelection: SubscriptionSelection) {
        // Replaces the whole stored selection, whatever it held before.
        subscriptionSelectionStore.updateData { subscriptionSelection }
    }
}
