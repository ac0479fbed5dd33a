/*
 * Converts a Play Billing product-details result into a list of subscription plans.
 * buildSubscriptions flattens the offers of every returned product and, separately, all of their
 * pricing phases, then pairs the two lists by position. Each pair becomes a plan built from the
 * phase's price and billing period and the offer's token, using the private PricingPhase and offer
 * extensions. toSubscriptions is the public entry point.
 */
package app.billing2

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.talvitra.subscription.Subscription
import kotlin.math.pow

class ProductDetailsMapper {

    /**
     * Only the four listed ISO 8601 period strings map to a period; any other value, such as
     * "P1W", throws IllegalArgumentException, which escapes toSubscriptions.
     */
    private fun ProductDetails.PricingPhase.toBillingPeriod(): Subscription.BillingPeriod =
        when (billingPeriod) {
            "P1M" -> Subscription.BillingPeriod.ONE_MONTH
            "P3M" -> Subscription.BillingPeriod.THREE_MONTHS
            "P6M" -> Subscription.BillingPeriod.SIX_MONTHS
            "P1Y" -> Subscription.BillingPeriod.TWELVE_MONTHS
            else -> throw IllegalArgumentException("$billingPeriod is not supported")
        }

    private fun ProductDetails.SubscriptionOfferDetails.toOfferToken(): Subscription.OfferToken =
        Subscription.OfferToken(offerToken)

    /**
     * The micros amount is divided by 10^6, so 4990000 becomes 4.99, and it is paired with the
     * phase's currency code.
     */
    private fun ProductDetails.PricingPhase.toPrice(): Subscription.Price =
        Subscription.Price(
            toPriceAmount(),
            toPriceCurrency()
        )

    // Prices are reported in micro-units
    private fun ProductDetails.PricingPhase.toPriceAmount(): Subscription.Price.Amount =
        Subscription.Price.Amount(priceAmountMicros / 10.0.pow(6))

    private fun ProductDetails.PricingPhase.toPriceCurrency(): Subscription.Price.Currency =
        Subscription.Price.Currency(priceCurrencyCode)

    private fun ProductDetailsResult.buildSubscriptions(): List<Subscription> {
        // A null product list yields an empty result, and products without subscription offers are
        // dropped by mapNotNull.
        val offerDetails = (productDetailsList ?: return emptyList())
            .mapNotNull { it.subscriptionOfferDetails }
            .flatten()
        // zip pairs by index across the two flattened lists and stops at the shorter one. For
        // example, offers A (phases a1, a2) and B (phase b1) give phases [a1, a2, b1] and the
        // plans (A, a1) and (B, a2).
        return offerDetails
            .zip(
                offerDetails
                    .flatMap { it.pricingPhases.pricingPhaseList }
            ) { offer, pricingPhase ->
                Subscription.Plan(
                    pricingPhase.toPrice(),
                    offer.toOfferToken(),
                    pricingPhase.toBillingPeriod(),
                )
            }
    }

    fun toSubscriptions(productDetailsResult: ProductDetailsResult): List<Subscription> =
        productDetailsResult.buildSubscriptions()

}
