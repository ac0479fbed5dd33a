package app.camera.permission.model

/**
 * The outcome of a camera permission request as it is written to the camera permission setting.
 */
sealed interface SavedPermissionState {
    /** The permission was granted; asking stays admissible. */
    object Granted : SavedPermissionState

    /** The permission was denied without a rationale; further system requests are inadmissible. */
    object Denied : SavedPermissionState
}
