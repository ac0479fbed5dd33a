package permission

/**
 * What the stored camera permission setting says about asking the user: [Admissible] while no
 * denial has been stored, [Inadmissible] once the user denied the permission without a rationale,
 * so the system dialog is not shown again and the app-info settings are offered instead.
 */
sealed interface PermissionState {
    object Admissible : PermissionState
    object Inadmissible : PermissionState
}
