package app.search.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.listener.ViewProvider

/**
 * Focuses [target] and opens the soft keyboard for it once the view is attached.
 */
internal fun ViewProvider.showKeyboard(target: View) {
    target.requestFocus()
    target.post {
        inputMethodManager()?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Closes the soft keyboard, whichever view of this screen holds it.
 */
internal fun ViewProvider.hideKeyboard() {
    inputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
}

private fun ViewProvider.inputMethodManager(): InputMethodManager? =
    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
