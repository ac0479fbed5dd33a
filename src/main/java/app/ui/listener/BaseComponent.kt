package app.ui.listener

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * Base of the view components: lookups go to the root view that [view] exposes, so a subclass
 * must have set up its root view before it calls them.
 */
abstract class BaseComponent : ViewProvider {

    protected val context: Context
        get() = view.context

    protected fun <T : View> findViewById(@IdRes id: Int): T = view.findViewById(id)

    /** The string [id], formatted with [formatArgs] when there are any; without, the raw text. */
    protected fun getString(@StringRes id: Int, vararg formatArgs: Any): String =
        if (formatArgs.isEmpty()) context.getString(id) else context.getString(id, *formatArgs)
}
