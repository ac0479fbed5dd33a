/*
 * Tests the goal card's promotion state, which PromotionStateStream derives from a
 * DataStore-backed promotion setting and the limit availability for the selected day. The stream
 * runs in its own Default-dispatcher scope, which close cancels before closing the database.
 * Dismissing the card through UpdatePromotionStateUseCase writes Unpromoted to the setting. A
 * stored limit keeps the card Unpromoted even if it was never dismissed.
 */
package com.talvitra.summaries

import app.macros.MacrosAmounts
import app.macros.PromotionState
import app.nutrition.fetch.AvailabilityStateStreamProvider
import app.nutrition.fetch.PromotionStateStream
import app.settings.BribeRexPromotionSetting
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.usecase.UpdatePromotionStateUseCase
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The goal promotion card (job 63): shown until dismissed, and never once a goal exists.
 */
@RunWith(RobolectricTestRunner::class)
class GoalPromotionTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * Handed to PromotionStateStream; cancelled in close before the database closes.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val setting =
        BribeRexPromotionSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val selectedDateProvider = SelectedDateProvider().apply { setSelectedDate(LocalDate(2024, 3, 4)) }
    private val promotionStateStream = PromotionStateStream(
        scope,
        setting,
        AvailabilityStateStreamProvider(selectedDateProvider, database.bribeRexDao()),
    )

    @After
    fun close() {
        scope.cancel()
        database.close()
    }

    /** The state the card settles on: the first one after the Unpromoted start value. */
    private suspend fun settledState(): PromotionState =
        withTimeout(10_000) { promotionStateStream.promotionStateStream.take(2).toList().last() }

    @Test
    fun cardIsPromotedUntilDismissed() = runBlocking {
        // With a fresh setting and no stored limit, the card settles on Promoted.
        assertEquals(PromotionState.Promoted, settledState())

        // execute writes the dismissal, and the next settledState call collects the stream again
        // and must see it.
        val result = UpdatePromotionStateUseCase(setting).execute(PromotionState.Unpromoted)

        assertEquals(true, result.isSuccess)
        assertEquals(PromotionState.Unpromoted, settledState())
    }

    @Test
    fun cardIsHiddenOnceAGoalIsStored() = runBlocking {
        // Inserts a limit starting three days before the selected day straight through the DAO;
        // because a limit counts from its start date onward, the day is available and the card
        // settles on Unpromoted without any dismissal.
        database.nutritionLimitDao().insert(
            nutrition.limit.BribeRexDto(MacrosAmounts.Dto(2000f, 100f, 250f, 66f), LocalDate(2024, 3, 1))
        )

        assertEquals(PromotionState.Unpromoted, settledState())
    }
}
