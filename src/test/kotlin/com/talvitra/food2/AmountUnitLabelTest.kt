/*
 * Reads the amount unit label in two ways: from AmountUnitLabelProvider, which takes the unit
 * system stored in UnitSystemSetting, and from AmountUnitLabelStreamProvider, which emits a label
 * again for each unit system the presenter reports.
 */
package com.talvitra.food2

import app.fooditem.fetch.AmountUnitLabelProvider
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter
import unitsystem.UpdateUnitSystemUseCase

/**
 * The unit label beside amounts follows the chosen unit system, metric when none was chosen, and
 * the stream gives it again when the choice changes.
 */
@RunWith(RobolectricTestRunner::class)
class AmountUnitLabelTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Provider, stream and update use case share this setting, so an update is seen by all of
     * them.
     */
    private val unitSystemSetting = UnitSystemSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val labelProvider = AmountUnitLabelProvider(context, FetchUnitSystemStateUseCase(unitSystemSetting))

    @Test
    fun labelFollowsTheChosenUnitSystem() = runBlocking {
        // With no unit system stored, the label is the metric one.
        assertEquals("gram", labelProvider.getAmountLabel()?.unitLabel)

        UpdateUnitSystemUseCase(unitSystemSetting)(UnitSystem.Imperial)
        assertEquals("grams", labelProvider.getAmountLabel()?.unitLabel)
    }

    @Test
    fun streamGivesTheLabelAgainAfterTheUnitSystemChanges() = runBlocking {
        val streamProvider = AmountUnitLabelStreamProvider(UnitSystemStatePresenter(unitSystemSetting), labelProvider)

        val labels = withTimeout(10_000) {
            // take(2) completes after the initial label and the one that follows the change.
            val collected = async { streamProvider.amountUnitLabelStream.take(2).toList() }
            // Gives the collector time to receive the first label; if the update came first, only
            // one label might arrive and take(2) would wait until the timeout.
            delay(200)
            UpdateUnitSystemUseCase(unitSystemSetting)(UnitSystem.Imperial)
            collected.await()
        }

        // Metric gives gram, imperial gives grams, in that order.
        assertEquals(listOf("gram", "grams"), labels.map { it?.unitLabel })
    }
}
