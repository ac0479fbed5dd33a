package com.talvitra.subscription

/**
 * A plan as the subscription screen shows it: whether the user holds it now, its period and what
 * it comes to over that period.
 */
sealed interface SubscriptionState : Subscription {

    val period: Subscription.BillingPeriod
        get() = billingPeriod

    /**
     * What one month of the plan comes to, so that plans of different lengths compare directly,
     * e.g. 11.97 for three months gives 3.99.
     */
    val total: Double
        get() = price.amount / billingPeriod.duration.months

    /** The plan the user is subscribed to. */
    data class Active(private val subscription: Subscription) : SubscriptionState, Subscription by subscription

    /** A plan the user can still pick. */
    data class Inactive(private val subscription: Subscription) : SubscriptionState, Subscription by subscription
}
