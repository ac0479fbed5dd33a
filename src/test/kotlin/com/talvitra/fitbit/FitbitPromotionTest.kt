/*
 * Builds the promotion stream from a promotion setting and an authorization stream that share one
 * SettingsStores, all collected on a Default-dispatcher scope. The test checks that the stream
 * starts Promoted, then turns Unpromoted once UpdatePromotionStateUseCase stores the choice.
 */
package com.talvitra.fitbit

import app.activity.streams.PromotionStateStreamProvider
import app.auth.model.Promotion
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.promotion.UpdatePromotionStateUseCase
import app.settings.DataStoreStorageProvider
import app.settings.FitbitAccessTokenSetting
import app.settings.FitbitPromotionSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Fitbit promotion card (job 70): shown until dismissed, the choice kept in its DataStore.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitPromotionTest {

    /**
     * Both settings read these stores, so the authorization stream and the promotion setting see
     * one DataStore.
     */
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication())))
    private val promotionSetting = FitbitPromotionSetting(stores)
    /**
     * Collects the shared streams; cancelled after each test so that collection stops.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val promotion = PromotionStateStreamProvider(
        scope, promotionSetting, AuthorizationStateStreamProvider(scope, FitbitAccessTokenSetting(stores)),
    ).getPromotionStream()

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun theCardShowsUntilDismissed() = runBlocking {
        // The timeout makes a stream that never emits fail the test instead of hanging it.
        assertEquals(Promotion.Promoted, withTimeout(10_000) { promotion.first() })

        assertTrue(UpdatePromotionStateUseCase(promotionSetting)(Promotion.Unpromoted).isSuccess)

        // The shared stream replays the last state first, so wait for the stored choice to arrive.
        withTimeout(10_000) { promotion.first { it == Promotion.Unpromoted } }
        // After that wait, a fresh first() also gives the stored choice.
        assertEquals(Promotion.Unpromoted, withTimeout(10_000) { promotion.first() })
    }
}
