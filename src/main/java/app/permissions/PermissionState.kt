package app.permissions

/**
 * Outcomes a permission request can report: granted, refused, or needing a rationale.
 */
sealed interface PermissionState {
    object Granted : PermissionState
    object Denied : PermissionState
    object Rationale : PermissionState
}
