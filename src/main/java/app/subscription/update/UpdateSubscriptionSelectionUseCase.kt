/*
 * Converts a Subscription into a SubscriptionSelection and persists it. updateSelection calls
 * toSelection, which builds the price from the amount and currency, wraps the offer token and maps
 * the billing period. It then hands the result to saveSelection. An exception from either the
 * mapping or the save comes back as a failed Result.
 */
package app.subscription.update

import app.settings.SubscriptionSelectionSetting
import com.talvitra.SubscriptionSelection
import com.talvitra.subscription.Subscription

class UpdateSubscriptionSelectionUseCase(
    private val subscriptionSelectionSetting: SubscriptionSelectionSetting
) {

    private fun toSelectionAmount(
        amount: Double
    ): SubscriptionSelection.Price.Amount {
        return SubscriptionSelection.Price.Amount(
            value = amount
        )
    }

    private fun toBillingPeriod(
        billingPeriod: Subscription.BillingPeriod
    ): SubscriptionSelection.BillingPeriod {
        // The periods map one-to-one by name, for example THREE_MONTHS to THREE_MONTHS. With no
        // else branch, a new period fails compilation until it is added here.
        return when (billingPeriod) {
            Subscription.BillingPeriod.ONE_MONTH ->
                SubscriptionSelection.BillingPeriod.ONE_MONTH
            Subscription.BillingPeriod.THREE_MONTHS ->
                SubscriptionSelection.BillingPeriod.THREE_MONTHS
            Subscription.BillingPeriod.SIX_MONTHS ->
                SubscriptionSelection.BillingPeriod.SIX_MONTHS
            Subscription.BillingPeriod.TWELVE_MONTHS ->
                SubscriptionSelection.BillingPeriod.TWELVE_MONTHS
        }
    }

    /**
     * Wraps the currency string unchanged, without validating or normalising it.
     */
    private fun toNameItem(
        currency: String
    ): SubscriptionSelection.Price.Currency {
        return SubscriptionSelection.Price.Currency(
            value = currency
        )
    }

    /**
     * Wraps the subscription's offer token string unchanged.
     */
    private fun toSubtitleItem(
        offerToken: String
    ): SubscriptionSelection.OfferToken {
        return SubscriptionSelection.OfferToken(
            value = offerToken
        )
    }

    private fun toSelectionItem(
        item: Subscription.Price
    ): SubscriptionSelection.Price {
        // The amount is passed through as the same Double, with no rounding or conversion, so 4.99
        // stays 4.99 next to its currency.
        return SubscriptionSelection.Price(
            amount = toSelectionAmount(
                amount = item.amount
            ),
            currency = toNameItem(
                currency = item.currency
            )
        )
    }

    private fun toSelection(
        subscription: Subscription
    ): SubscriptionSelection {
        return SubscriptionSelection(
            price = toSelectionItem(
                item = subscription.price
            ),
            offerToken = toSubtitleItem(
                offerToken = subscription.offerToken
            ),
            billingPeriod = toBillingPeriod(
                billingPeriod = subscription.billingPeriod
            )
        )
    }

    /**
     * Returns success only after saveSelection has completed without throwing.
     */
    suspend fun updateSelection(
        subscription: Subscription
    ): Result<Unit> = runCatching {
        val selection = toSelection(
            subscription = subscription
        )
        subscriptionSelectionSetting.saveSelection(selection)
    }
}
