/*
 * Checks two settings kept in DataStore under the test application. The compensation test reads
 * state through CompensationStateStreamProvider, which runs on its own Default-dispatcher scope,
 * and writes it through UpdateCompensationStateUseCase; each write is expected to show up on the
 * same stream. The promotion test writes through UpdatePromotionStateUseCase and reads
 * PromotionSetting's flow back. Both tests build their settings on the shared `stores`.
 */
package com.talvitra.activities

import app.activity.streams.CompensationStateStreamProvider
import app.activityrecord.update.UpdateCompensationStateUseCase
import app.activityrecord.update.UpdatePromotionStateUseCase
import app.settings.CaloriesCompensationSetting
import app.settings.DataStoreStorageProvider
import app.settings.PromotionSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.summary.CompensationState
import app.summary.Promotion
import com.talvitra.ActivityRecordPromotion
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaloriesCompensationAndPromotionTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test builds its own
     * SettingsStores over the application's DataStores.
     */
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication())))

    @Test
    fun compensationIsOnUntilTurnedOffAndOnAgain() = runBlocking {
        // The provider's work runs on this separate scope, not on the runBlocking thread, and the
        // scope is cancelled once the checks pass.
        val scope = CoroutineScope(Dispatchers.Default)
        val setting = CaloriesCompensationSetting(stores)
        val stream = CompensationStateStreamProvider(scope, setting).compensationStateStream
        val update = UpdateCompensationStateUseCase(setting)

        // If an expected state never arrives, the test fails after 10 s instead of hanging on the
        // stream.
        withTimeout(10_000) {
            // With nothing written yet, the first value is Compensated.
            assertEquals(CompensationState.Compensated, stream.first())
            assertTrue(update(CompensationState.Uncompensated).isSuccess)
            // Waiting with a predicate skips any earlier Compensated value the stream still
            // delivers before the write reaches it.
            assertEquals(CompensationState.Uncompensated, stream.first { it == CompensationState.Uncompensated })
            update(CompensationState.Compensated)
            assertEquals(CompensationState.Compensated, stream.first { it == CompensationState.Compensated })
        }
        scope.cancel()
    }

    @Test
    fun promotionIsShownUntilDismissed() = runBlocking {
        val setting = PromotionSetting(stores)
        assertEquals(ActivityRecordPromotion.PromotionState.PROMOTED, setting.promotionFlow().first().promotionState)

        assertTrue(UpdatePromotionStateUseCase(setting)(Promotion.Unpromoted).isSuccess)

        // A new collection of promotionFlow reads the stored value, so it shows the write made
        // above.
        assertEquals(ActivityRecordPromotion.PromotionState.UNPROMOTED, setting.promotionFlow().first().promotionState)
    }
}
