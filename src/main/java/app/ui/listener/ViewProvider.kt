/*
 * Exposes the root Android View of a UI component.
 */
package app.ui.listener

import android.view.View

interface ViewProvider {
    val view: View
}
