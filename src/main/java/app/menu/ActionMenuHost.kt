/*
 * Contract for a bindable list row that reports item taps and favourite and remove requests to its
 * ActionMenuListener instances.
 */
package app.menu

import app.ui.listener.Listenable
import product.Activity4

interface ActionMenuHost : Listenable<ActionMenuHost.ActionMenuListener> {

    fun bind(activity: Activity4)

    interface ActionMenuListener {
        fun onItemClick(activity: Activity4)
        fun onRemoveClick(activity: Activity4)
        fun onFavoriteClick(activity: Activity4)
    }
}
