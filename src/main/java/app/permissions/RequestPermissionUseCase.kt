package app.permissions

/**
 * Contract for a suspending permission request whose single result is a PermissionState.
 */
interface RequestPermissionUseCase {
    suspend operator fun invoke(): PermissionState
}
