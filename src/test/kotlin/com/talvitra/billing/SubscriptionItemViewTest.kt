/*
 * Binds one SubscriptionItemViewHolder first to an active and then to an inactive state of the
 * same plan. It checks the badge, the monthly total text and the tap callback. Only
 * onSubscriptionChanged is recorded, so the final list shows what a tap reports after the last
 * bind.
 */
package com.talvitra.billing

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.subscription.ui.SubscriptionItemView
import app.subscription.ui.SubscriptionItemViewHolder
import com.talvitra.R
import com.talvitra.subscription.Subscription
import com.talvitra.subscription.SubscriptionState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubscriptionItemViewTest {

    // Inflated in the app's theme, as the subscription screen's activity does.
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
    /**
     * 11.97 over THREE_MONTHS gives the 3.99 per month asserted below: 11.97 / 3 = 3.99.
     */
    private val plan = Subscription.Plan(Subscription.Price(11.97, "EUR"), "token-3", Subscription.BillingPeriod.THREE_MONTHS)

    @Test
    fun aPlanShowsItsMonthlyTotalAndBadgeAndReportsItselfWhenTapped() {
        val holder = SubscriptionItemViewHolder(LayoutInflater.from(context), null)
        val reported = mutableListOf<Subscription>()
        holder.addListener(object : SubscriptionItemView.Listener {
            override fun onSubscriptionChanged(subscription: Subscription) { reported += subscription }
            override fun onSelected(view: SubscriptionItemView) = Unit
        })

        // Binding an active state shows the badge.
        holder.bind(SubscriptionState.Active(plan))
        assertEquals(View.VISIBLE, holder.view.findViewById<View>(R.id.active_subscription_badge).visibility)
        assertEquals("3.99 EUR per month excl. VAT", holder.view.findViewById<TextView>(R.id.subscription_total).text.toString())

        // Rebinding to Inactive hides the badge. The tap that follows must report the Inactive
        // state, not the Active one bound before it.
        holder.bind(SubscriptionState.Inactive(plan))
        assertEquals(View.GONE, holder.view.findViewById<View>(R.id.active_subscription_badge).visibility)
        holder.view.performClick()

        // Exactly one report: the two binds triggered no onSubscriptionChanged, and only the tap
        // did.
        assertEquals(listOf<Subscription>(SubscriptionState.Inactive(plan)), reported)
    }
}
