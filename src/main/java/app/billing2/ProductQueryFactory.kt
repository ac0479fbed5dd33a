/*
 * Builds the product-details query for one subscription product, the premium product id. The
 * product list is built once per factory instance and passed to every query that buildQueryParams
 * creates.
 */
package app.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams

class ProductQueryFactory {

    private val premiumProductId: String = "talvitra_premium_ad_free"
    private val productType: String = BillingClient.ProductType.SUBS

    private val productList: List<QueryProductDetailsParams.Product> = listOf(
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(premiumProductId)
            .setProductType(productType)
            .build()
    )
        
    fun buildQueryParams(): QueryProductDetailsParams =
        QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

}
