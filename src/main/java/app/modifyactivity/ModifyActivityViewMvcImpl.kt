/*
 * Inflates the modify activity layout once, without attaching it to parent, and exposes it as the
 * view; listener support is inherited but no events are sent.
 */
package app.modifyactivity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.listener.ListenerSupport
import com.talvitra.R

class ModifyActivityViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<Any>(), ModifyActivityViewMvc {

    private val rootView = inflater.inflate(R.layout.template_modify_activity, parent, false)
    override val view: View get() = rootView
}
