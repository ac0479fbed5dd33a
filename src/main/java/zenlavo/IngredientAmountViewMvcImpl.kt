/*
 * Inflates one layout resource during construction, without attaching it to parent, and returns
 * that same View from view each time; listener bookkeeping comes from ListenerSupport.
 */
package zenlavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.listener.ListenerSupport

class IngredientAmountViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?):
    ListenerSupport<Any>(), IngredientAmountViewMvc {

    private val rootView: View

    init {
        this.rootView = inflater.inflate(2131558514, parent, false)
    }


    override val view: View
        get() = rootView

}
