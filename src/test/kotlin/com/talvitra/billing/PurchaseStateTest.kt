/*
 * Checks how purchases held by StandInBillingClient become a stored PurchaseState.
 * FetchPurchaseStateUseCase asks GooglePlayBillingApi, which queries purchases through
 * PurchasesResultProvider, and writes the result through UpdatePurchaseStateUseCase into setting.
 * storedState reads that same setting back as a flow. The After hook empties the held purchases so
 * that no test sees another test's purchases.
 */
package com.talvitra.billing

import app.billing.GooglePlayBillingApi
import app.billing2.BillingClientProvider
import app.billing2.ProductDetailsMapper
import app.billing2.ProductQueryFactory
import app.billing2.PurchaseQueryFactory
import app.billing2.PurchasesListenerObservable
import app.billing2.PurchasesProducer
import app.billing2.PurchasesResultProvider
import app.billing2.StandInBillingClient
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.SubscriptionPurchaseSetting
import app.subscription.update.UpdatePurchaseStateUseCase
import arrow.core.Either
import billing.PurchaseStateStreamProvider
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import purchase.PurchaseState
import purchase.usecases.FetchPurchaseStateUseCase

@RunWith(RobolectricTestRunner::class)
class PurchaseStateTest {

    private val context = RuntimeEnvironment.getApplication()
    private val setting = SubscriptionPurchaseSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val billingClientProvider = BillingClientProvider(context, PurchasesListenerObservable())
    private val purchasesResultProvider = PurchasesResultProvider(billingClientProvider, PurchaseQueryFactory(), Logger())
    private val billingApi = GooglePlayBillingApi(
        billingClientProvider, ProductQueryFactory(), ProductDetailsMapper(), purchasesResultProvider, PurchasesProducer(), Logger()
    )
    private val fetchPurchaseState = FetchPurchaseStateUseCase(billingApi, UpdatePurchaseStateUseCase(setting))
    /**
     * Reads the persisted state, so assertions on it prove the fetch was written and not only
     * returned.
     */
    private val storedState = PurchaseStateStreamProvider(setting).purchaseStateStream

    /**
     * Builds a billing Purchase from its JSON form. Only purchaseState and acknowledged vary, and
     * the token includes the state, so different states give different tokens.
     */
    private fun purchase(state: Int, acknowledged: Boolean) = Purchase(
        """{"orderId":"GPA.1","packageName":"com.talvitra","productId":"talvitra_premium_ad_free",""" +
            """"purchaseToken":"token-$state","purchaseState":$state,"acknowledged":$acknowledged}""",
        "signature"
    )

    @After
    fun releasePurchases() = StandInBillingClient.holdPurchases(emptyList())

    @Test
    fun unpaidBillingIsStoredAsUnpurchased() = runBlocking {
        // With nothing held, the fetch yields Unpurchased inside Either.Right.
        val fetched = withTimeout(10_000) { fetchPurchaseState() }

        assertEquals(Either.Right(PurchaseState.Unpurchased), fetched)
        assertEquals(PurchaseState.Unpurchased, storedState.first())
    }

    @Test
    fun paidPurchaseIsAcknowledgedAndStoredAsPurchased() = runBlocking {
        // Holds one unacknowledged purchase with purchaseState 1 for acknowledgePurchases to
        // process.
        StandInBillingClient.holdPurchases(listOf(purchase(state = 1, acknowledged = false)))

        // Acknowledging runs before the fetch, so the fetch sees the acknowledged purchase.
        val acknowledged = withTimeout(10_000) { billingApi.acknowledgePurchases() }
        val fetched = withTimeout(10_000) { fetchPurchaseState() }

        assertTrue(acknowledged.isSuccess)
        // Queries again to show that the held purchase is now acknowledged. The cast assumes the
        // query returned Right.
        assertTrue((purchasesResultProvider.queryPurchases() as Either.Right).value.purchasesList.single().isAcknowledged)
        assertEquals(Either.Right(PurchaseState.Purchased), fetched)
        assertEquals(PurchaseState.Purchased, storedState.first())
    }

    @Test
    fun pendingPurchaseDoesNotMakeThePremiumState() = runBlocking {
        // Same shape with purchaseState 4, and the fetch still returns Unpurchased.
        StandInBillingClient.holdPurchases(listOf(purchase(state = 4, acknowledged = false)))

        assertEquals(Either.Right(PurchaseState.Unpurchased), withTimeout(10_000) { fetchPurchaseState() })
    }
}
