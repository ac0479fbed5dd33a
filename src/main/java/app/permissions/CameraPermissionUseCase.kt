/*
 * Requests the camera permission as a suspending call and maps the outcome to a PermissionState.
 * invoke stores its continuation in pendingContinuation. If the permission is already held, it
 * resumes at once. If the fetched saved state is Inadmissible, it resumes with Denied. Otherwise
 * it launches the system request, whose Boolean answer reaches handleResult and resumes the stored
 * continuation. The launcher is registered during construction, so, as the AndroidX result API
 * requires, an instance must exist before the result caller reaches STARTED.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.camera.permission.FetchPermissionStateUseCase
import app.camera.permission.model.SavedPermissionState
import app.camera.permission.update.UpdatePermissionStateUseCase
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.none
import arrow.core.some
import common.result.toOption
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CameraPermissionUseCase(
    activityResultCaller: ActivityResultCaller,
    private val activity: Activity,
    private val coroutineScope: CoroutineScope,
    private val fetchPermissionState: FetchPermissionStateUseCase,
    private val updatePermissionState: UpdatePermissionStateUseCase
) : RequestPermissionUseCase {

    /**
     * registerForActivityResult runs while this property initialises, during construction, and
     * uses the RequestPermission contract with a Boolean granted result.
     */
    private val launcher = activityResultCaller.registerForActivityResult(
        createContract(),
        createCallback()
    )
    /**
     * Only the latest invoke's continuation is kept, so a second request started before the first
     * answer replaces it, and handleResult resumes only the newer one.
     */
    private var pendingContinuation: Option<CancellableContinuation<PermissionState>> =
        none()

    /**
     * The checks run in order: granted, then rationale, then plain denial. Only the plain denial
     * writes the saved state.
     */
    private fun handleResult(granted: Boolean) {
        if (granted) {
            val continuation = pendingContinuation
            if (continuation is Some<CancellableContinuation<PermissionState>>) {
                resumeSafely(continuation.value, PermissionState.Granted)
            }
            return
        }

        // After a refusal, true means the system suggests explaining the request, so the caller
        // gets Rationale instead of Denied.
        if (shouldShowRationale()) {
            val continuation = pendingContinuation
            if (continuation is Some<CancellableContinuation<PermissionState>>) {
                resumeSafely(continuation.value, PermissionState.Rationale)
            }
            return
        }

        // Denied without a rationale: remember the denial for later requests.
        coroutineScope.launch { updatePermissionState(SavedPermissionState.Denied) }
        val continuation = pendingContinuation
        if (continuation is Some<CancellableContinuation<PermissionState>>) {
            resumeSafely(continuation.value, PermissionState.Denied)
        }
    }

    private fun createContract(): ActivityResultContract<String, Boolean> =
        ActivityResultContracts.RequestPermission()

    private fun createCallback(): ActivityResultCallback<Boolean> = ActivityResultCallback(
        ::handleResult
    )

    private fun shouldShowRationale(): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName())

    private fun hasPermission(): Boolean = ContextCompat.checkSelfPermission(
        /* context = */ activity,
        /* permission = */ permissionName()
    ) == PackageManager.PERMISSION_GRANTED

    private fun resumeSafely(
        continuation: CancellableContinuation<PermissionState>,
        value: PermissionState
    ) {
        // Skips continuations that are already resumed or cancelled, because resuming an already
        // resumed continuation throws.
        if (continuation.isCompleted) return
        continuation.resume(value)
    }

    private fun permissionName(): String = Manifest.permission.CAMERA

    override suspend operator fun invoke(): PermissionState =
        suspendCancellableCoroutine { continuation ->
            pendingContinuation = continuation.some()
            // hasPermission is checked synchronously. The saved-state write is launched separately
            // and is not awaited before resuming.
            when {
                hasPermission() -> {
                    coroutineScope.launch { updatePermissionState(SavedPermissionState.Granted) }
                    resumeSafely(continuation, PermissionState.Granted)
                }

                else -> {
                    // The fetched state is kept only when it is Inadmissible. A None or any other
                    // state leads to the system request.
                    coroutineScope.launch {
                        // A stored denial is reported directly; otherwise the system dialog is shown.
                        when (fetchPermissionState().toOption().flatMap { if (it is permission.PermissionState.Inadmissible) Some(it) else None }) {
                            is Some -> {
                                resumeSafely(
                                    continuation = continuation,
                                    value = PermissionState.Denied
                                )
                            }

                            None -> {
                                // The answer arrives later through handleResult, which resumes the
                                // stored continuation.
                                launcher.launch(permissionName())
                            }
                        }
                    }
                }
            }
        }
}
