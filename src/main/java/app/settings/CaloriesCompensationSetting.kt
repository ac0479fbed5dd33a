package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.CaloriesCompensation
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [CaloriesCompensation] store: whether the calories burned by
 * activities are added to the day's budget.
 */
class CaloriesCompensationSetting(
    dataStoreProvider: SettingsStores,
) {
    private val store: DataStore<CaloriesCompensation> = dataStoreProvider.caloriesCompensationStore

    /**
     * Stream of the stored [CaloriesCompensation]; a store never written gives the default,
     * COMPENSATED.
     */
    fun caloriesCompensationStream(): Flow<CaloriesCompensation> = store.data

    /**
     * Replaces the stored value with [newValue].
     */
    suspend fun update(newValue: CaloriesCompensation) {
        store.updateData { newValue }
    }
}
