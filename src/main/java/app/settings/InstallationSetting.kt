package app.settings

import androidx.datastore.core.DataStore
import app.activities.InstallationData
import arrow.core.Option
import kotlinx.coroutines.flow.first

/**
 * Reads and writes the stored [InstallationData], the record of when the app was first set up.
 */
class InstallationSetting(dataStoreProvider: DataStoreProvider) {
    private val installationStore: DataStore<InstallationData> = dataStoreProvider.provide()

    // A stored value equal to the default counts as unset; the thrown exception becomes None, as
    // does a read failure.
    suspend fun getInstallation(): Option<InstallationData> = Option.catch {
        val installation = installationStore.data.first()
        if (installation == InstallationData()) {
            throw NoSuchElementException("${InstallationData::class.qualifiedName} DEFAULT VALUE NOT DEFINED")
        }
        installation
    }

    /**
     * Replaces the stored value and returns what was written, or None when the write fails.
     */
    suspend fun saveInstallation(installation: InstallationData): Option<InstallationData> = Option.catch {
        installationStore.updateData { installation }
    }
}
