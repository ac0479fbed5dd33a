/*
 * Declares a view that shows and hides a progress indicator.
 */
package auth

import app.ui.listener.ViewProvider

interface ProgressViewMvc : ViewProvider {

  fun showProgress()

  fun hideProgress()
}
