/*
 * Round-trips a chosen plan through UpdateSubscriptionSelectionUseCase into the settings store and
 * reads it back with selectionFlow. The stored SubscriptionSelection holds price, amount, currency
 * and offer token as nullable wrappers, hence the non-null assertions.
 */
package com.talvitra.billing

import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.SubscriptionSelectionSetting
import app.subscription.update.UpdateSubscriptionSelectionUseCase
import com.talvitra.SubscriptionSelection
import com.talvitra.subscription.Subscription
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubscriptionSelectionTest {

    private val setting = SubscriptionSelectionSetting(
        SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication())))
    )

    @Test
    fun pickedPlanIsStoredWithItsPriceTokenAndPeriod() = runBlocking {
        val plan = Subscription.Plan(
            Subscription.Price(Subscription.Price.Amount(11.97), Subscription.Price.Currency("EUR")),
            Subscription.OfferToken("offer-3m"),
            Subscription.BillingPeriod.THREE_MONTHS,
        )

        // The update completes before the read, so the first value of selectionFlow already holds
        // the plan.
        val result = UpdateSubscriptionSelectionUseCase(setting).updateSelection(plan)
        val stored = setting.selectionFlow().first()

        assertTrue(result.isSuccess)
        assertEquals(SubscriptionSelection.BillingPeriod.THREE_MONTHS, stored.billingPeriod)
        // A delta of 0.0 requires the stored amount to equal 11.97 exactly.
        assertEquals(11.97, stored.price!!.amount!!.value, 0.0)
        assertEquals("EUR", stored.price!!.currency!!.value)
        assertEquals("offer-3m", stored.offerToken!!.value)
    }
}
