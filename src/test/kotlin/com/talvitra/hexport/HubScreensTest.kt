package com.talvitra.hexport

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.datastore.dataStoreFile
import app.activity.summary.ActivityDaySummaryDto
import app.billing2.StandInBillingClient
import com.google.android.material.card.MaterialCardView
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.SubscriptionPurchase
import com.talvitra.SubscriptionSelection
import com.talvitra.await
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.fragbw.navController
import com.talvitra.fragbw.onMainActivity
import com.talvitra.fragbw.openFromHub
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/**
 * The settings hub's CSV (job 74), subscription (78) and libraries (88) screens, each opened from
 * the hub's row and driven to its result.
 */
@RunWith(RobolectricTestRunner::class)
class HubScreensTest {

    /**
     * Plans are held on StandInBillingClient itself rather than on an instance. Emptying them
     * after each test stops the subscription test's product from reaching later tests.
     */
    @After
    fun releasePlans() = StandInBillingClient.holdPlans(emptyList())

    @Test
    fun theCsvScreenWritesTheBodyWeightsAndTheActivitySummariesToThePickedDocuments() = onMainActivity { activity ->
        val component = activity.activityComponent
        // The suspend seeding runs to completion before any screen opens, so both exports find
        // their rows.
        runBlocking {
            // The use case is obtained and then invoked with an anonymous BodyWeight.
            component.createBodyWeightLocalUseCase()(object : BodyWeight {
                override val localDate = LocalDate(2026, 3, 14)
                // 80.25 comes back in the CSV unchanged as "80.25".
                override val weight = BodyWeight.Weight.of(80.25f)
            })
            // Each measure is written with two decimals, so 2500f becomes "2500.00", except steps:
            // 7000f is written as "7000".
            component.appDatabase().activitySummaryRepository().insertDaySummary(
                ActivityDaySummaryDto(
                    LocalDate(2026, 3, 1), ActivityDaySummaryDto.CaloriesGoal(2500f), ActivityDaySummaryDto.CaloriesCount(2100f),
                    ActivityDaySummaryDto.CaloriesBMR(1500f), ActivityDaySummaryDto.CaloriesActivity(600f),
                    ActivityDaySummaryDto.Distance(5f), ActivityDaySummaryDto.Steps(7000f),
                )
            )
        }

        // The body weight export holds exactly a header and the one seeded row, with the date in
        // ISO form.
        assertEquals(listOf("Date,Weight", "2026-03-14,80.25"), exportCsv(activity, R.id.csv_export_body_weight_button, "weights.csv"))
        val summaries = exportCsv(activity, R.id.csv_export_activity_day_summary_button, "summaries.csv")
        assertEquals("2026-03-01,2500.00,2100.00,1500.00,600.00,5.00,7000", summaries.last())
        // A header, which is not checked, plus the single seeded day; last() therefore picks the
        // data row.
        assertEquals(2, summaries.size)
    }

    /** Opens the CSV screen, taps [button] and picks a document; the lines written to it. */
    private fun exportCsv(activity: MainActivity, button: Int, name: String): List<String> {
        // A documents-provider URI of the kind a picker returns, with the colon after primary
        // percent-encoded.
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A$name")
        val written = ByteArrayOutputStream()
        // The shadow resolver gives this stream to whoever opens the URI for writing, so the
        // screen's bytes land in written.
        shadowOf(activity.contentResolver).registerOutputStream(document, written)
        openFromHub(activity, R.id.settings_hub_csv)
        // The button exists only after navigation and layout, so the wait is for it being shown,
        // not merely found.
        await { activity.findViewById<View>(button)?.isShown == true }
        activity.findViewById<View>(button).performClick()
        // Peeking leaves the picker intent queued, so the next line can still take it.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The screen must ask to create a document, not to open an existing one.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        // The same intent object is answered, so the shadow can route RESULT_OK and the URI back
        // to the launcher that started it; this is what makes the screen write.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(document))
        // The return to the hub marks the export as done; reading earlier could miss bytes.
        await { navController(activity).currentDestination?.id == R.id.settingsHubFragment }
        // Empty lines, such as the one after a trailing newline, are dropped so only rows are
        // compared.
        return written.toString(Charsets.UTF_8.name()).lines().filter { it.isNotEmpty() }
    }

    @Test
    fun theSubscriptionScreenKeepsTheChosenPlanAndLaunchesItsPurchaseWhichUnpaidBillingRefuses() {
        // Held before the app starts, because the screen asks for product details as soon as it
        // opens.
        StandInBillingClient.holdPlans(listOf(premiumProduct()))
        onMainActivity { activity ->
            openFromHub(activity, R.id.settings_hub_subscription)
            // A lambda so that each call re-reads the container's children, which can be rebuilt
            // when the details arrive.
            val plans = { activity.findViewById<ViewGroup>(R.id.subscription_plans).children.toList() }
            // One card for each of the two subscriptionOfferDetails entries in premiumProduct.
            await { plans().size == 2 }
            // single fails if no card, or more than one card, shows the label "3".
            val threeMonths = plans().single { it.findViewById<TextView>(R.id.months_quantity).text.toString() == "3" }
            threeMonths.performClick()

            // The cards act as a single choice: checking the three-month card leaves the first
            // card unchecked.
            await { (threeMonths as MaterialCardView).isChecked && !(plans().first() as MaterialCardView).isChecked }
            // The choice reaches its datastore file asynchronously, so the wait is for the stored
            // period.
            await { selection(activity)?.billingPeriod == SubscriptionSelection.BillingPeriod.THREE_MONTHS }
            // The stored token is the offerIdToken of the P3M plan in premiumProduct.
            assertEquals("offer-3m", selection(activity)!!.offerToken!!.value)

            activity.findViewById<View>(R.id.subscription_buy_button).performClick()
            // The toast with the generic error string is the visible outcome of the refused
            // purchase.
            await { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_message) }
            // Play's purchase sheet was opened for the plan, and the unpaid stand-in turned it down.
            assertTrue(ShadowLog.getLogsForTag("Talvitra").any { it.msg == "BillingClient: launchBillingFlow failed" })
            // The purchase datastore file is decoded directly with the protobuf adapter; readBytes
            // throws if the file is absent.
            val purchase = SubscriptionPurchase.ADAPTER.decode(activity.dataStoreFile("talvitra_subscription_purchase.pb").readBytes())
            // A refused purchase never leaves the stored state as PURCHASED.
            assertNotEquals(SubscriptionPurchase.PurchaseState.PURCHASED, purchase.purchaseState)
        }
    }

    /**
     * length() is 0 both for an absent file and an empty one, so either case yields null until a
     * selection is written.
     */
    private fun selection(activity: MainActivity): SubscriptionSelection? =
        activity.dataStoreFile("talvitra_subscription_selection.pb").takeIf { it.length() > 0 }
            ?.let { SubscriptionSelection.ADAPTER.decode(it.readBytes()) }

    /** Play's product details of the subscription, with a one-month and a three-month plan. */
    private fun premiumProduct(): String {
        // basePlanId and offerIdToken both carry token, so the stored selection can be matched by
        // it. Prices are in micros: 4,990,000 is 4.99 and 11,970,000 is 11.97, and billingPeriod
        // uses ISO 8601 durations.
        fun plan(period: String, micros: Long, token: String) =
            """{"basePlanId":"$token","offerIdToken":"$token","offerTags":[],"pricingPhases":[{"priceAmountMicros":$micros,""" +
                """"priceCurrencyCode":"EUR","formattedPrice":"€","billingPeriod":"$period","recurrenceMode":1,"billingCycleCount":0}]}"""
        // A product of type "subs" whose two offer details become the screen's two plan cards.
        return """{"productId":"talvitra_premium_ad_free","type":"subs","title":"Ad-free","name":"Ad-free","description":"No ads",""" +
            """"packageName":"com.talvitra","subscriptionOfferDetails":[${plan("P1M", 4_990_000, "offer-1m")},${plan("P3M", 11_970_000, "offer-3m")}]}"""
    }

    @Test
    fun aLibraryFromTheHubShowsItsLicencesWhoseChipOpensTheLicenceText() = onMainActivity { activity ->
        openFromHub(activity, R.id.settings_hub_libraries)
        // Elvis binds tighter than >, so this reads (childCount ?: 0) > 0, which also covers the
        // list not existing yet.
        await { activity.findViewById<ViewGroup>(R.id.libraries_list)?.childCount ?: 0 > 0 }
        // Exactly one row must carry the name; clicking it opens that library's licences.
        activity.findViewById<ViewGroup>(R.id.libraries_list).children
            .single { it.findViewById<TextView>(R.id.library_name_text).text.toString() == "Kotlin" }
            .performClick()

        await { activity.findViewById<TextView>(R.id.license_name_text)?.text?.toString() == "Apache License 2.0" }
        activity.findViewById<View>(R.id.license_chip).performClick()

        // The chip starts an activity without expecting a result, so the intent is in
        // nextStartedActivity.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The intent's data is the licence's web page.
        assertEquals(Uri.parse("https://www.apache.org/licenses/LICENSE-2.0"), opened.data)
    }
}
