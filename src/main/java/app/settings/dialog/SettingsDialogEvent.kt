/*
 * Dialog bus events; ShowSettingsEvent is posted when the app info dialog is confirmed.
 */
package app.settings.dialog

import dialogs.DialogsEventBus

sealed interface SettingsDialogEvent : DialogsEventBus.Event {

    object ShowSettingsEvent : SettingsDialogEvent

}
