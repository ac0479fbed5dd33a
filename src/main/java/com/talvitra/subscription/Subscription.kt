package com.talvitra.subscription

import java.time.Period

/**
 * One purchasable plan of the ad-free subscription: what it costs each billing period, the offer
 * token Play Billing needs to buy it, and how long a period lasts.
 */
sealed interface Subscription {
    val price: Price
    val offerToken: String
    val billingPeriod: BillingPeriod

    /**
     * The periods Play Billing offers for the subscription. [duration] is an unnormalised
     * Period, so TWELVE_MONTHS reports 12 months rather than 1 year.
     */
    enum class BillingPeriod(val duration: Period) {
        ONE_MONTH(Period.ofMonths(1)),
        THREE_MONTHS(Period.ofMonths(3)),
        SIX_MONTHS(Period.ofMonths(6)),
        TWELVE_MONTHS(Period.ofMonths(12)),
    }

    /**
     * The amount charged each billing period, in the currency Play Billing reports.
     */
    data class Price(val amount: Double, val currency: String) {
        constructor(amount: Amount, currency: Currency) : this(amount.value, currency.value)

        data class Amount(val value: Double)

        /** An ISO 4217 code, e.g. EUR. */
        data class Currency(val value: String)
    }

    data class OfferToken(val value: String)

    /** A plan as Play Billing lists it. */
    data class Plan(
        override val price: Price,
        override val offerToken: String,
        override val billingPeriod: BillingPeriod,
    ) : Subscription {
        constructor(price: Price, offerToken: OfferToken, billingPeriod: BillingPeriod) :
            this(price, offerToken.value, billingPeriod)
    }
}
