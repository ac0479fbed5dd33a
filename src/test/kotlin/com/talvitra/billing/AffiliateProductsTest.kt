/*
 * Exercises the affiliate-product path. GetProductsUseCase reads the catalogs,
 * FetchAndCacheProductsUseCase joins and caches them, and AdStreamProviders exposes one product
 * stream per ad slot, gated by the purchase and consent streams. All tests share the settings
 * store behind setting, so the purchase state a test writes is what PurchaseStateStreamProvider
 * then reads. The slots run in scope, which tearDown cancels while also restoring the default
 * locale. Two more tests cover the analytics event for a selected product and a retry after a
 * malformed catalog.
 */
package com.talvitra.billing

import ads.stream.AdStreamRegistry
import ads.stream.ConsentStateStreamProvider
import ads2.AdLabels
import ads2.ObtainState
import adstate.ConsentState
import affiliate.model.ProductStreamItem
import app.ads.stream.AdStreamProviders
import app.ads.stream.FetchAndCacheProductsUseCase
import app.clock.ClockProvider
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.SubscriptionPurchaseSetting
import app.subscription.update.UpdatePurchaseStateUseCase
import billing.PurchaseStateStreamProvider
import android.content.ContextWrapper
import android.content.res.Resources
import catalog.source.ProductSource
import com.google.gson.JsonSyntaxException
import com.talvitra.R
import catalog.usecases.GetProductsUseCase
import com.google.firebase.analytics.FirebaseAnalytics
import firebase.analytics.StandInAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.analytics.FirebaseProductTracker
import purchase.PurchaseState
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AffiliateProductsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val setting = SubscriptionPurchaseSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val consentStateStreamProvider = ConsentStateStreamProvider()
    private val scope = CoroutineScope(Dispatchers.Default)
    private val fetchProducts = FetchAndCacheProductsUseCase(GetProductsUseCase(context))
    /**
     * Captured at construction so tearDown can undo the locale change made by the German test.
     */
    private val defaultLocale = Locale.getDefault()

    /**
     * Builds a fresh registry on each call. Because scope and fetchProducts are shared, the slots
     * draw on the same product cache that the assertions compare against.
     */
    private fun adSlots() = AdStreamProviders(
        scope,
        AdStreamRegistry(
            ClockProvider(),
            usecase.FetchAdUseCaseFactory(context, AdLabels.ContextAdLabels(context), Logger()),
            PurchaseStateStreamProvider(setting),
            consentStateStreamProvider,
            scope,
            Logger(),
        ),
        fetchProducts,
    )

    @After
    fun tearDown() {
        // Stops the coroutines the ad registries launched in scope so they do not outlive the
        // test.
        scope.cancel()
        Locale.setDefault(defaultLocale)
    }

    @Test
    fun catalogsJoinInOrderKeepOnlyFoodProductsAndAreCached() = runBlocking {
        // The expected names are German, so the catalogs must be read in the locale that is
        // current when they are fetched.
        Locale.setDefault(Locale.GERMAN)

        val products = fetchProducts()

        // The kitchen scale of the second catalog has no nutritional values and is left out.
        assertEquals(listOf("Haferflocken", "Erdnussbutter", "Molkenprotein", "Mandeln"), products.map { it.name })
        // 13.5 is the protein of the first product, showing that nutritional values come through
        // alongside the names.
        assertEquals(13.5f, products.first().protein)
        // assertSame rather than assertEquals: the second call must return the very list cached by
        // the first, not a fresh read.
        assertSame(products, fetchProducts())
    }

    @Test
    fun unpaidUserWhoseAdFailsSeesAnAffiliateProductInEverySlot() = runBlocking {
        UpdatePurchaseStateUseCase(setting).updatePurchaseState(PurchaseState.Unpurchased)
        consentStateStreamProvider.emitConsentState(ConsentState.Consent(ObtainState.Obtained))
        // The purchase state and consent are set before the slots are built and read.
        val slots = adSlots()

        // Every slot listed must emit a product rather than None for an unpurchased user with
        // obtained consent.
        for (slot in listOf(slots.mellaRenUseCase, slots.recipeUseCase, slots.bodyWeightUseCase, slots.activityUseCase)) {
            // withTimeout turns a stream that never emits into a failure after ten seconds instead
            // of a hung test.
            val item = withTimeout(10_000) { slot.productStream.first() }
            // The product must come from the same cached list that fetchProducts returns.
            assertTrue(item is ProductStreamItem.Some && item.product in fetchProducts())
        }
    }

    @Test
    fun premiumUserSeesNoAffiliateProduct() = runBlocking {
        UpdatePurchaseStateUseCase(setting).updatePurchaseState(PurchaseState.Purchased)
        consentStateStreamProvider.emitConsentState(ConsentState.Consent(ObtainState.Obtained))

        // With PurchaseState.Purchased stored, the first item the slot emits is None.
        assertEquals(ProductStreamItem.None, withTimeout(10_000) { adSlots().mellaRenUseCase.productStream.first() })
    }

    @Test
    fun selectingAProductIsLoggedAsAnAdvertisedProductOfItsStore() {
        // single() requires the third catalog to hold exactly one product.
        val almonds = GetProductsUseCase(context)(ProductSource.Third).single()

        FirebaseProductTracker().logSelection(almonds)

        // The event under test is the most recent one that StandInAnalytics holds.
        val event = StandInAnalytics.getInstance().loggedEvents.last()
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, event.name)
        assertEquals("ADVERTISED_PRODUCT", event.parameters.getString(FirebaseAnalytics.Param.CONTENT_TYPE))
        assertEquals("Example Store", event.parameters.getString(FirebaseAnalytics.Param.AFFILIATION))
        assertEquals("Almonds", event.parameters.getString(FirebaseAnalytics.Param.ITEM_NAME))
    }

    @Test
    fun aMalformedCatalogFailsTheFetchAndIsAskedAgainNextTime() = runBlocking {
        // Mutable so that the same fetch object can fail first and then succeed, which shows a
        // failure is not cached.
        var secondCatalogBroken = true
        // While the flag is set, serves a truncated JSON array for the second catalog. It
        // delegates every other raw resource to the application's resources.
        val resources = object : Resources(context.assets, context.resources.displayMetrics, context.resources.configuration) {
            override fun openRawResource(id: Int) =
                if (secondCatalogBroken && id == R.raw.affiliate_products_second) "[{".byteInputStream() else context.resources.openRawResource(id)
        }
        // The wrapper hands GetProductsUseCase the overriding Resources. Everything else comes
        // from the application context.
        val fetch = FetchAndCacheProductsUseCase(GetProductsUseCase(object : ContextWrapper(context) {
            override fun getResources() = resources
        }))

        // The malformed JSON surfaces from the fetch as Gson's JsonSyntaxException.
        assertThrows(JsonSyntaxException::class.java) { runBlocking { fetch() } }
        secondCatalogBroken = false
        // Four products, the same count as in the German test, show that the retry read all the
        // catalogs again.
        assertEquals(4, fetch().size)
    }
}
