package cameradialog

import dialogevents.DialogsEventBus

/**
 * Posted on the dialogs bus so a receiver outside this dialog performs the actual permission
 * request.
 */
sealed interface CameraPermissionEvents : DialogsEventBus.DialogEvent {
    /**
     * A single object carrying no data, so every request is the same instance.
     */
    object CameraPermissionRequest : CameraPermissionEvents
}
