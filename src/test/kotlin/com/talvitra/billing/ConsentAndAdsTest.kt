/*
 * Tests consent syncing and the primary ad stream on top of one shared settings store.
 * SyncConsentStateUseCase is given the Firebase authentication state, a purchase-state fetch
 * through GooglePlayBillingApi, the stored purchase stream and the consent form, and the form's
 * outcome lands on consentStateStreamProvider. PrimaryAdStreamProvider reads the same purchase and
 * consent streams, so each ad test writes both before it builds the stream. tearDown cancels scope
 * and signs out so that no session carries into the next test.
 */
package com.talvitra.billing

import ads.stream.ConsentStateStreamProvider
import ads2.AdLabels
import ads2.AdVisibility
import ads2.ObtainState
import adstate.ConsentState
import android.app.Activity
import app.billing.GooglePlayBillingApi
import app.billing2.BillingClientProvider
import app.billing2.ProductDetailsMapper
import app.billing2.ProductQueryFactory
import app.billing2.PurchaseQueryFactory
import app.billing2.PurchasesListenerObservable
import app.billing2.PurchasesProducer
import app.billing2.PurchasesResultProvider
import app.clock.ClockProvider
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.SubscriptionPurchaseSetting
import app.subscription.update.UpdatePurchaseStateUseCase
import authentication.AuthenticationStateProvider
import billing.PurchaseStateStreamProvider
import com.google.firebase.auth.FirebaseAuth
import consent.sync.FetchAndShowConsentFormUseCase
import consent.sync.SyncConsentStateUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import primary.FetchPrimaryAdUseCase
import primary.PrimaryAdStreamProvider
import purchase.PurchaseState
import purchase.usecases.FetchPurchaseStateUseCase

@RunWith(RobolectricTestRunner::class)
class ConsentAndAdsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val setting = SubscriptionPurchaseSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    /**
     * Reads the same setting that UpdatePurchaseStateUseCase writes, both in the tests and in
     * fetchPurchaseState.
     */
    private val purchaseStateStreamProvider = PurchaseStateStreamProvider(setting)
    private val consentStateStreamProvider = ConsentStateStreamProvider()
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Wires the billing chain from BillingClientProvider up to FetchPurchaseStateUseCase. The
     * fetched state is written through UpdatePurchaseStateUseCase into setting.
     */
    private fun fetchPurchaseState(): FetchPurchaseStateUseCase {
        val billingClientProvider = BillingClientProvider(context, PurchasesListenerObservable())
        val purchasesResultProvider = PurchasesResultProvider(billingClientProvider, PurchaseQueryFactory(), Logger())
        val billingApi = GooglePlayBillingApi(
            billingClientProvider, ProductQueryFactory(), ProductDetailsMapper(), purchasesResultProvider, PurchasesProducer(), Logger()
        )
        return FetchPurchaseStateUseCase(billingApi, UpdatePurchaseStateUseCase(setting))
    }

    /**
     * Returns only the ad stream. The provider is given scope, which tearDown cancels.
     */
    private fun adStream() = PrimaryAdStreamProvider(
        ClockProvider(), purchaseStateStreamProvider, consentStateStreamProvider, scope, Logger(),
        FetchPrimaryAdUseCase(context, AdLabels.ContextAdLabels(context), Logger()),
    ).adStream

    @After
    fun tearDown() {
        scope.cancel()
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun signedInUnpaidUserGetsTheConsentFormAndItsOutcomeIsPublished() = runBlocking {
        // Puts a signed-in user in place before the sync reads the authentication state.
        FirebaseAuth.getInstance().signInAnonymously()
        // The consent form is given a live Activity. setup() drives it through creation to the
        // resumed, visible state.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sync = SyncConsentStateUseCase(
            AuthenticationStateProvider(FirebaseAuth.getInstance()),
            fetchPurchaseState(),
            purchaseStateStreamProvider,
            FetchAndShowConsentFormUseCase(activity, consentStateStreamProvider),
        )

        // Waits for the first sync result and fails after ten seconds instead of hanging.
        val result = withTimeout(10_000) { sync.syncConsentStateResultStream.first() }

        assertTrue(result.isSuccess)
        // The outcome must also reach the shared consent flow that the ad streams read.
        assertEquals(ConsentState.Consent(ObtainState.Obtained), consentStateStreamProvider.consentStateFlow.first())
    }

    @Test
    fun premiumUserGetsNoAd() = runBlocking {
        // Purchase state and consent are both set before the stream is built and read.
        UpdatePurchaseStateUseCase(setting).updatePurchaseState(PurchaseState.Purchased)
        consentStateStreamProvider.emitConsentState(ConsentState.Consent(ObtainState.Obtained))

        // A purchased user gets Invisible, not an error, as the first ad state.
        assertEquals(AdVisibility.Invisible, withTimeout(10_000) { adStream().first() })
    }

    @Test
    fun unpaidUserWhoseAdFailsGetsTheErrorStateForTheAffiliateProduct() = runBlocking {
        UpdatePurchaseStateUseCase(setting).updatePurchaseState(PurchaseState.Unpurchased)
        consentStateStreamProvider.emitConsentState(ConsentState.Consent(ObtainState.Obtained))

        // The ad fails here, so the first state is Error, which the test name ties to showing the
        // affiliate product.
        assertEquals(AdVisibility.Error, withTimeout(10_000) { adStream().first() })
    }
}
