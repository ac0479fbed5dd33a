/*
 * Contract for one selectable subscription row: bind feeds it state, check and uncheck set its
 * mark, and Listener hears taps.
 */
package app.subscription.ui

import app.ui.listener.Listenable
import com.talvitra.subscription.Subscription
import com.talvitra.subscription.SubscriptionState

interface SubscriptionItemView : Listenable<SubscriptionItemView.Listener> {

    interface Listener {
        fun onSubscriptionChanged(subscription: Subscription)

        fun onSelected(view: SubscriptionItemView)
    }

    fun check()

    fun uncheck()

    fun bind(subscription: SubscriptionState)
}
