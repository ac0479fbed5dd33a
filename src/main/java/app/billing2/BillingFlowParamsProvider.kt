package app.billing2

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetailsResult
import com.talvitra.subscription.Subscription

/**
 * Builds the parameters that open Play's purchase sheet for one subscription plan.
 */
class BillingFlowParamsProvider {

    /**
     * Picks the product whose offers include the plan's offer token. A plan that no listed product
     * offers throws IllegalArgumentException.
     */
    fun get(productDetailsResult: ProductDetailsResult, subscription: Subscription): BillingFlowParams {
        val productDetails = productDetailsResult.productDetailsList.orEmpty()
            .firstOrNull { details ->
                details.subscriptionOfferDetails.orEmpty().any { it.offerToken == subscription.offerToken }
            }
            ?: throw IllegalArgumentException("No product offers ${subscription.billingPeriod}")
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(subscription.offerToken)
                        .build()
                )
            )
            .build()
    }
}
