package app.settings

import androidx.datastore.core.DataStore
import com.talvitra.FitbitScopeSelection
import common.result.Failure
import common.result.LocalizedText
import common.result.ResultSuccess
import java.io.IOException
import kotlinx.coroutines.flow.Flow

/**
 * Typed access to the provider's [FitbitScopeSelection] store: which Fitbit scopes the user asks
 * for when connecting. A store never written holds no scope message, which reads as selected.
 */
class FitbitScopeSelectionSetting(
    dataStoreProvider: SettingsStores,
) {
    private val store: DataStore<FitbitScopeSelection> = dataStoreProvider.fitbitScopeSelectionStore

    /**
     * Emits the stored selection on collection and again after every write.
     */
    operator fun invoke(): Flow<FitbitScopeSelection> = store.data

    /**
     * Replaces the whole selection. A failed write comes back as a Failure holding its cause.
     */
    suspend fun update(update: FitbitScopeSelection): LocalizedText<FitbitScopeSelection> =
        write { update }

    /** Replaces the activity scope and keeps the others as stored. */
    suspend fun updateActivityScope(activityScope: FitbitScopeSelection.ActivityScope): LocalizedText<FitbitScopeSelection> =
        write { it.copy(activityScope = activityScope) }

    /** Replaces the weight scope and keeps the others as stored. */
    suspend fun updateWeightScope(weightScope: FitbitScopeSelection.WeightScope): LocalizedText<FitbitScopeSelection> =
        write { it.copy(weightScope = weightScope) }

    /** Replaces the profile scope and keeps the others as stored. */
    suspend fun updateProfileScope(profileScope: FitbitScopeSelection.ProfileScope): LocalizedText<FitbitScopeSelection> =
        write { it.copy(profileScope = profileScope) }

    /**
     * The read-modify-write runs inside updateData, so concurrent updates of different scopes do
     * not overwrite each other. The success holds the selection as written.
     */
    private suspend fun write(transform: (FitbitScopeSelection) -> FitbitScopeSelection): LocalizedText<FitbitScopeSelection> =
        try {
            ResultSuccess(store.updateData { transform(it) })
        } catch (error: IOException) {
            // DataStore reports an unreadable or unwritable file as an IOException.
            Failure(error)
        }
}
