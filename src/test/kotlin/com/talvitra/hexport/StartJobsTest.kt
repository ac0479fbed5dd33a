/*
 * Checks the work set going when the main activity launches. start sets up an activity with
 * Robolectric and closes its controller when the block returns. Purchases held on
 * StandInBillingClient before a start are what that start's purchase check sees, and they are
 * emptied after each test. In the ad-slot test, a second start runs while the first activity is
 * still open, so the first activity's slot reacts to the state stored by the second. The locale
 * test changes the qualifiers inside one start and checks the stored catalogue in the next.
 */
package com.talvitra.hexport

import ads2.ObtainState
import adstate.ConsentState
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.datastore.dataStoreFile
import app.billing2.StandInBillingClient
import arrow.core.Either
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.SubscriptionPurchase
import com.talvitra.TalvitraApplication
import com.talvitra.await
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import purchase.PurchaseState
import java.util.Locale

/**
 * What the start sets going: the purchase check (job 79), the ad slots (80), the consent sync (81)
 * and the language refresh on a locale change (87).
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /**
     * acknowledged is false, so the start's check has a purchase left to acknowledge.
     */
    private val paid = Purchase(
        """{"orderId":"GPA.1","packageName":"com.talvitra","productId":"talvitra_premium_ad_free",""" +
            """"purchaseToken":"token-1","purchaseState":1,"acknowledged":false}""",
        "signature"
    )

    /**
     * Held purchases live on the client class, so they are cleared to keep them out of later
     * tests.
     */
    @After
    fun releasePurchases() = StandInBillingClient.holdPurchases(emptyList())

    /** The stored purchase state; none before a check stores one that differs from the default (PURCHASED). */
    private fun purchaseState(activity: MainActivity): SubscriptionPurchase.PurchaseState? =
        activity.dataStoreFile("talvitra_subscription_purchase.pb").takeIf { it.exists() }
            ?.let { SubscriptionPurchase.ADAPTER.decode(it.readBytes()).purchaseState }

    /**
     * use closes the controller after block, so the activity is torn down even when an assertion
     * fails.
     */
    private fun start(block: (MainActivity) -> Unit) =
        Robolectric.buildActivity(MainActivity::class.java).setup().use { block(it.get()) }

    @Test
    fun aPurchaseHeldAtTheStartIsAcknowledgedAndMakesTheAppPaid() {
        StandInBillingClient.holdPurchases(listOf(paid))
        start { activity ->
            val appContainer = (activity.application as TalvitraApplication).appContainer
            // The cast to Either.Right fails the test if the query returns an error. single()
            // fails unless exactly the one held purchase comes back.
            await { runBlocking { (appContainer.productDetailsProvider().queryPurchases() as Either.Right).value.purchasesList.single().isAcknowledged } }
            // After acknowledgement, the first value of the purchase state stream is Purchased.
            assertEquals(PurchaseState.Purchased, runBlocking { appContainer.purchaseStateStreamProvider().purchaseStateStream.first() })
        }
    }

    @Test
    fun theBodyWeightAdSlotShowsTheAffiliateProductWhileUnpaidAndNothingOncePurchased() = start { activity ->
        activity.findViewById<View>(R.id.bodyWeightFragment).performClick()
        // A lambda so that each check looks the slot up afresh.
        val slot = { activity.findViewById<View>(R.id.ad_slot) }
        // The slot stays hidden until its content arrives.
        await { slot()?.isVisible == true }
        assertTrue(slot().findViewById<TextView>(R.id.item_name_text).text.isNotBlank())

        // Held only now, so the first start saw no purchase and showed the ad.
        StandInBillingClient.holdPurchases(listOf(paid))
        // The nested start runs the purchase check and returns once PURCHASED is stored, with the
        // outer activity still alive.
        start { await { purchaseState(it) == SubscriptionPurchase.PurchaseState.PURCHASED } }
        // The outer activity's slot hides once the stored state becomes PURCHASED.
        await { !slot().isVisible }
    }

    @Test
    fun theStartSignsTheUserInAndPublishesTheConsentOfTheUnpaidUser() {
        // Signing out first means that a current user afterwards can only come from the start's
        // own sign-in.
        FirebaseAuth.getInstance().signOut()
        start { activity ->
            val consent = (activity.application as TalvitraApplication).appContainer.consentStateStream().consentStateFlow
            // withTimeoutOrNull(50) returns null if the flow has not yet emitted, so each poll
            // stays short and await tries again.
            await { runBlocking { withTimeoutOrNull(50) { consent.first() } } == ConsentState.Consent(ObtainState.Obtained) }
            assertNotNull(FirebaseAuth.getInstance().currentUser)
        }
    }

    @Test
    fun aLocaleChangeMakesTheNextStartStoreTheCatalogueInTheNewLanguage() {
        // setQualifiers below changes the default locale, so it is restored in finally for the
        // tests that follow.
        val defaultLocale = Locale.getDefault()
        try {
            start { activity ->
                // The first start records the installation; the catalogue is stored from the next.
                await { activity.dataStoreFile("talvitra_installation.pb").length() > 0 }
                // German qualifiers; onConfigurationChanged tells the application about the new
                // locale.
                RuntimeEnvironment.setQualifiers("de-rDE")
                activity.application.onConfigurationChanged(activity.application.resources.configuration)
            }
            start { activity ->
                val activities = activity.activityComponent.activityDao()
                // The German name must appear, and the English one must be gone, so the catalogue
                // is replaced rather than added to.
                await { runBlocking { activities.findActivityByName("Schwimmen") } != null }
                assertNull(runBlocking { activities.findActivityByName("Swimming") })
            }
        } finally {
            Locale.setDefault(defaultLocale)
        }
    }
}
