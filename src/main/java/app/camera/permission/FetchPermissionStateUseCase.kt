/*
 * Reports camera permission as a PermissionState. invoke asks CameraPermissionSetting for the
 * current permission and passes a Failure through unchanged. On success it maps the permission's
 * request value, ADMISSIBLE or INADMISSIBLE, to the matching state. The when expressions have no
 * else branch, so a new Request entry must be mapped here before the code compiles.
 */
package app.camera.permission

import app.settings.CameraPermissionSetting
import com.talvitra.CameraPermission
import common.result.Failure
import common.result.LocalizedText
import common.result.ResultSuccess
import permission.PermissionState

class FetchPermissionStateUseCase(
    private val cameraPermissionSetting: CameraPermissionSetting,
) {

    private fun CameraPermission.Request.mapRequest(): PermissionState = when (this) {
        CameraPermission.Request.ADMISSIBLE ->
            PermissionState.Admissible

        CameraPermission.Request.INADMISSIBLE ->
            PermissionState.Inadmissible
    }

    private fun CameraPermission.mapPermission(): PermissionState =
        request.mapRequest()

    suspend operator fun invoke(): LocalizedText<PermissionState> =
        when (val cameraPermissionResult = cameraPermissionSetting.cameraPermission()) {
            is Failure -> cameraPermissionResult
            is ResultSuccess -> ResultSuccess(cameraPermissionResult.value.mapPermission())
        }
}
