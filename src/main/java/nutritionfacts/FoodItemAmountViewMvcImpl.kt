/*
 * Inflates one layout resource during construction, without attaching it to parent, and returns
 * that same View from view each time; listener bookkeeping comes from ListenerSupport.
 */
package nutritionfacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.listener.ListenerSupport

class FoodItemAmountViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?):
        ListenerSupport<Any>(), FoodItemAmountViewMvc {

    private val rootView: View

    init {
        this.rootView = inflater.inflate(2131558513, parent, false)
    }

    override val view: View
        get() = rootView

}
