/*
 * Camera permission events for DialogsEventBus; sealed, so subscribers can match every case.
 */
package cameradialog

import dialogs.DialogsEventBus

sealed interface CameraPermissionEvents : DialogsEventBus.Event {
    object CameraPermissionRequest : CameraPermissionEvents
}
