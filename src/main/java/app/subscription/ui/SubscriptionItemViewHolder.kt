/*
 * Inflates and fills one subscription card from a SubscriptionState, showing the period, price,
 * total and an active badge. bind stores the state and then runs each bind step. A later tap on
 * the card reports that stored subscription to every listener. check and uncheck only set this
 * card's checked flag.
 */
package app.subscription.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import com.google.android.material.card.MaterialCardView
import com.talvitra.R
import com.talvitra.subscription.Subscription
import com.talvitra.subscription.SubscriptionState
import java.util.Locale

class SubscriptionItemViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<SubscriptionItemView.Listener>(), SubscriptionItemView {
    /**
     * attachToRoot is false, so parent only supplies layout params and the view is not added to it
     * here.
     */
    override val view: View =
        inflater.inflate(R.layout.list_item_subscription, parent, false)
    /**
     * The layout root must be a MaterialCardView, or this cast throws during construction.
     */
    private val subscriptionItem = view as MaterialCardView
    private val monthsQuantityView = findViewById(R.id.months_quantity) as TextView
    private val monthsLabelView = findViewById(R.id.months_label) as TextView
    private val periodLabelView = findViewById(R.id.period_label) as TextView
    private val activeSubscriptionBadge = findViewById<View>(R.id.active_subscription_badge)
    private val subscriptionPriceView = findViewById(R.id.subscription_price) as TextView
    private val subscriptionTotalView = findViewById(R.id.subscription_total) as TextView
    private val subscriptionPriceFormat = getString(R.string.subscription_price_format)
    private val subscriptionTotalFormat = getString(R.string.subscription_total_format)
    private val subscriptionOneMonthPeriod =
        getString(R.string.subscription_one_month_subtitle)
    private val subscriptionThreeMonthPeriod =
        getString(R.string.subscription_three_month_subtitle)
    private val subscriptionSixMonthPeriod =
        getString(R.string.subscription_six_month_subtitle)
    private val subscriptionTwelveMonthPeriod =
        getString(R.string.subscription_twelve_month_subtitle)
    /**
     * Set only by bind, so a tap before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedSubscription: Subscription

    init {
        subscriptionItem.setOnClickListener(::onCardClick)
    }

    private fun onCardClick(view: View) {
        notifyListeners(cachedSubscription)
    }

    private fun bindMonths(subscription: SubscriptionState) {
        val monthPeriod = subscription.period
        // The same count drives both the digit and the plural form. For example, 1 picks the
        // singular label and 6 picks the plural one.
        val quantity = monthPeriod.duration.months
        monthsQuantityView.text = quantity.toString()
        monthsLabelView.text = context.resources.getQuantityString(
            R.plurals.subscription_months_label,
            quantity,
        )
        // This when is an expression with no else branch, so it must cover every BillingPeriod
        // value. A new period fails to compile until a branch is added here.
        periodLabelView.text = when (monthPeriod) {
            Subscription.BillingPeriod.ONE_MONTH -> subscriptionOneMonthPeriod
            Subscription.BillingPeriod.THREE_MONTHS -> subscriptionThreeMonthPeriod
            Subscription.BillingPeriod.SIX_MONTHS -> subscriptionSixMonthPeriod
            Subscription.BillingPeriod.TWELVE_MONTHS -> subscriptionTwelveMonthPeriod
        }
    }

    private fun bindPrice(subscription: SubscriptionState) {
        val price = subscription.price.amount
        val formatter = subscription.price.currency
        // Locale.US fixes the number formatting regardless of device locale, so 9.5 renders with a
        // dot. Amount and then currency must match the order of the format's placeholders.
        subscriptionPriceView.text =
            String.format(Locale.US, subscriptionPriceFormat, price, formatter)
    }

    private fun bindTotal(subscription: SubscriptionState) {
        val total = subscription.total
        val formatter = subscription.price.currency
        // Unlike the other strings, this label is looked up on every bind rather than once at
        // construction.
        val label = getString(R.string.subscription_excl_vat_label)
        subscriptionTotalView.text =
            String.format(Locale.US, subscriptionTotalFormat, total, formatter, label)
    }

    private fun bindBadge(subscription: SubscriptionState) {
        // Only the Active state shows the badge. GONE also frees its layout space for every other
        // state.
        when (subscription) {
            is SubscriptionState.Active -> activeSubscriptionBadge.visibility = View.VISIBLE
            else -> activeSubscriptionBadge.visibility = View.GONE
        }
    }

    private fun notifyListeners(subscription: Subscription) {
        // Every listener receives onSubscriptionChanged before any listener receives onSelected.
        listeners.forEach { it.onSubscriptionChanged(subscription) }
        listeners.forEach { it.onSelected(this) }
    }

    /**
     * Changes only this card. Nothing here unchecks other items.
     */
    override fun uncheck() {
        subscriptionItem.isChecked = false
    }

    override fun bind(subscription: SubscriptionState) {
        // Cached before the views are filled, so a tap always reports the most recently bound
        // state.
        cachedSubscription = subscription
        bindPrice(subscription)
        bindBadge(subscription)
        bindMonths(subscription)
        bindTotal(subscription)
    }

    override fun check() {
        subscriptionItem.isChecked = true
    }
}
