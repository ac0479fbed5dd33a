/*
 * Builds purchase-query parameters limited to subscription products; each call returns a newly
 * built params object.
 */
package app.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

class PurchaseQueryFactory {

    private val productType: String = BillingClient.ProductType.SUBS

    fun buildQueryPurchasesParams(): QueryPurchasesParams =
        QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

}
