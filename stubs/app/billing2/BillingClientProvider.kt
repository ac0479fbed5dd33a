// Stand-in for the Google Play Billing connection. Play's billing service is not on this machine:
// the served billing 7.1.1 client answers BILLING_UNAVAILABLE to startConnection. This provider
// hands out a StandInBillingClient instead, which connects at once and answers that the user holds
// no purchase; Play lists no plans and a purchase flow ends in SERVICE_UNAVAILABLE. Only a test's
// own call to StandInBillingClient.holdPurchases may give it a purchase, and to holdPlans plans.
package app.billing2

import android.app.Activity
import android.content.Context
import arrow.fx.coroutines.Resource
import arrow.fx.coroutines.resource
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONObject

class BillingClientProvider(
    private val context: Context,
    private val purchasesListenerObservable: PurchasesListenerObservable,
) {
    fun get(): Resource<BillingClient> = resource {
        install({ StandInBillingClient(purchasesListenerObservable).also { it.connect() } }, { client, _ -> client.endConnection() })
    }
}

class StandInBillingClient(private val purchasesUpdatedListener: PurchasesUpdatedListener) : BillingClient() {

    companion object {
        @Volatile
        private var heldPurchases: List<Purchase> = emptyList()

        /** Test hook: the purchases every client answers with from now on. */
        fun holdPurchases(purchases: List<Purchase>) {
            heldPurchases = purchases
        }

        @Volatile
        private var heldPlans: List<ProductDetails> = emptyList()

        /** Test hook: the products (Play's product-details JSON) every client lists from now on. */
        fun holdPlans(productDetailsJson: List<String>) {
            // Play builds its product details from this JSON through a constructor it doesn't publish.
            val fromJson = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            heldPlans = productDetailsJson.map { fromJson.newInstance(it) }
        }
    }

    private var state = ConnectionState.DISCONNECTED

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    internal fun connect() {
        startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() = Unit
            override fun onBillingSetupFinished(billingResult: BillingResult) = Unit
        })
    }

    /**
     * Unlike Play's client, which binds to the billing service and reports setup later, this one
     * calls onBillingSetupFinished with OK on the caller's thread before returning.
     */
    override fun startConnection(listener: BillingClientStateListener) {
        state = ConnectionState.CONNECTED
        listener.onBillingSetupFinished(result(BillingResponseCode.OK))
    }

    override fun endConnection() {
        state = ConnectionState.CLOSED
    }

    override fun getConnectionState(): Int = state

    override fun isReady(): Boolean = state == ConnectionState.CONNECTED

    /**
     * Both overloads ignore the product type asked for and answer every held purchase, where Play
     * answers only purchases of that type.
     */
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), heldPurchases)
    }

    override fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), heldPurchases)
    }

    /** Marks the held purchase with this token acknowledged, as Play would. */
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        heldPurchases = heldPurchases.map { purchase ->
            if (purchase.purchaseToken != params.purchaseToken) purchase
            else Purchase(JSONObject(purchase.originalJson).put("acknowledged", true).toString(), purchase.signature)
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))
    }

    /**
     * The requested product list is ignored and every held plan is answered, while Play answers
     * only the products named in params.
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), heldPlans)
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
        result(BillingResponseCode.SERVICE_UNAVAILABLE).also { purchasesUpdatedListener.onPurchasesUpdated(it, null) }

    /**
     * Every feature is reported unsupported, whereas Play's client answers for each feature
     * separately.
     */
    override fun isFeatureSupported(feature: String): BillingResult = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) =
        result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) =
        result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) =
        result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    /**
     * Consuming always answers ITEM_NOT_OWNED, even for a held purchase's token, and leaves the
     * held list as it is; Play would consume an owned item.
     */
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)

    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) =
        listener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) =
        listener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) =
        listener.onBillingConfigResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)

    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) =
        listener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))

    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) =
        listener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))

    /**
     * Both overloads answer an empty history even when purchases are held, unlike Play, which
     * lists past purchases.
     */
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList())

    override fun queryPurchaseHistoryAsync(productType: String, listener: PurchaseHistoryResponseListener) =
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList())

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), emptyList())
}
