package app.billing2

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The billing client's purchases listener, passed on to whoever waits for the outcome of a
 * billing flow.
 */
class PurchasesListenerObservable : PurchasesUpdatedListener {

    interface Listener {
        /** The flow ended without a purchase: cancelled, failed, or an empty answer. */
        fun onError()

        fun onPurchasesUpdated(purchases: List<Purchase>)
    }

    // Copy-on-write, so a listener may unsubscribe itself while being notified.
    private val listeners = CopyOnWriteArraySet<Listener>()

    fun subscribe(listener: Listener) {
        listeners.add(listener)
    }

    fun unsubscribe(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            listeners.forEach { it.onPurchasesUpdated(purchases.toList()) }
        } else {
            listeners.forEach { it.onError() }
        }
    }
}
