package app.camera.permission.update

import app.camera.permission.model.SavedPermissionState
import app.settings.CameraPermissionSetting
import com.talvitra.CameraPermission

/**
 * Stores the outcome of a camera permission request: a grant as [CameraPermission.Request.ADMISSIBLE],
 * a denial as [CameraPermission.Request.INADMISSIBLE]. The stored value replaces the previous one.
 */
class UpdatePermissionStateUseCase(
    private val cameraPermissionSetting: CameraPermissionSetting,
) {

    /**
     * Exhaustive when with no else branch, so a new saved state stops this from compiling until it
     * is mapped. This must mirror the mapping in FetchPermissionStateUseCase.
     */
    private fun SavedPermissionState.toRequest(): CameraPermission.Request = when (this) {
        SavedPermissionState.Granted -> CameraPermission.Request.ADMISSIBLE
        SavedPermissionState.Denied -> CameraPermission.Request.INADMISSIBLE
    }

    suspend operator fun invoke(savedPermissionState: SavedPermissionState) {
        cameraPermissionSetting.updateCameraPermission(
            CameraPermission(request = savedPermissionState.toRequest())
        )
    }
}
