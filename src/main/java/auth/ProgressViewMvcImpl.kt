/*
 * Inflates the progress layout without attaching it to the parent and shows or hides its linear
 * progress indicator on request.
 */
package auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.listener.BaseComponent as BaseViewMvc
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R

class ProgressViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?) : BaseViewMvc(),
  ProgressViewMvc {

  private val rootView = inflater.inflate(R.layout.progress_view, parent, false)

  /**
   * Resolved once at construction, so showProgress and hideProgress act on the same indicator
   * instance.
   */
  private val progressIndicator =
    findViewById<LinearProgressIndicator>(R.id.progress_indicator)

  /**
   * Returns the inflated root; the caller must add it to a parent, since inflate was called with
   * attachToRoot false.
   */
  override val view: View get() {
    return rootView
  }

  override fun showProgress() {
    progressIndicator.show()
  }

  override fun hideProgress() {
    progressIndicator.hide()
  }
}
