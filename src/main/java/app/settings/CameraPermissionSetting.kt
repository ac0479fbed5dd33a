/*
 * Reads and writes one CameraPermission through a DataStore from the provider. cameraPermission
 * takes a single snapshot of the store's data and passes the result through LocalizedText.catch.
 * updateCameraPermission replaces the stored value, so later reads see it.
 */
package app.settings

import androidx.datastore.core.DataStore
import common.result.LocalizedText
import com.talvitra.CameraPermission
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class CameraPermissionSetting(dataStoreProvider: DataStoreProvider) {
    private val cameraPermissionStore: DataStore<CameraPermission> = dataStoreProvider.provide()

    private val permissionFlow: Flow<CameraPermission>
        get() = cameraPermissionStore.data

    // A stored value equal to the default counts as unset; the thrown exception becomes None.
    suspend fun cameraPermission(): LocalizedText<CameraPermission> = LocalizedText.catch {
        val permission = permissionFlow.first()
        // Compares with a newly built CameraPermission() using equals, so a value explicitly saved
        // equal to that reads as unset too.
        if (permission == CameraPermission()) {
            throw NoSuchElementException("${CameraPermission::class.qualifiedName} DEFAULT VALUE NOT DEFINED")
        }
        permission
    }

    suspend fun updateCameraPermission(cameraPermission: CameraPermission) {
        // The transform ignores the current value and returns the argument, overwriting the whole
        // record.
        cameraPermissionStore.updateData { cameraPermission }
    }
}
