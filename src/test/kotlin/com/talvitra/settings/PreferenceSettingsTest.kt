/*
 * Exercises several DataStore-backed preference settings through the use cases, presenters and
 * stream providers that read them, all built over one SettingsStores instance. Each test first
 * checks the unset state, either a Failure from the fetch use case or a fallback value from the
 * stream. It then writes a value and checks that the one-shot fetch, where there is one, and the
 * stream's first emission both reflect it. Writes go either through an update use case or through
 * the setting's own update method.
 */
package com.talvitra.settings

import app.csv.fetch.CsvDelimiterStreamProvider
import app.csv.fetch.FetchCsvDelimiterUseCase
import app.csv.update.UpdateCsvDelimiterUseCase
import app.settings.CsvFormatSetting
import app.settings.DataStoreStorageProvider
import app.settings.ServingSizeSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.settings.UserDataOrDefaultProvider
import app.settings.UserDataSetting
import com.talvitra.UserData
import com.talvitra.ServingSize
import common.result.Failure
import common.result.ResultSuccess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import servingsize.ServingSizeState
import servingsize.ServingSizeStateStreamProvider
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter
import unitsystem.UpdateUnitSystemUseCase
import values.Separator

@RunWith(RobolectricTestRunner::class)
class PreferenceSettingsTest {

    /**
     * Every setting in this class reads and writes through this one store graph.
     */
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication())))

    @Test
    fun csvDelimiterIsUnsetUntilChosenThenFetchedAndStreamed() = runBlocking {
        val setting = CsvFormatSetting(stores)

        // With no delimiter stored, the fetch yields Failure rather than a default separator.
        assertTrue(FetchCsvDelimiterUseCase(setting)() is Failure)
        assertTrue(UpdateCsvDelimiterUseCase(setting)(Separator.Semicolon).isSuccess)

        assertEquals(ResultSuccess(Separator.Semicolon), FetchCsvDelimiterUseCase(setting)())
        // first() takes the stream's current value, so it must already carry the delimiter written
        // above.
        assertEquals(Separator.Semicolon, CsvDelimiterStreamProvider(setting).csvDelimiterStream.first())
    }

    @Test
    fun unitSystemFallsBackToMetricUntilImperialIsChosen() = runBlocking {
        val setting = UnitSystemSetting(stores)
        val presenter = UnitSystemStatePresenter(setting)

        // The fetch fails while nothing is stored, but the presenter's flow falls back to Metric,
        // so it has a value to show before any choice is saved.
        assertTrue(FetchUnitSystemStateUseCase(setting)() is Failure)
        assertEquals(UnitSystem.Metric, presenter.unitSystemFlow().first())

        assertTrue(UpdateUnitSystemUseCase(setting)(UnitSystem.Imperial).isSuccess)
        assertEquals(ResultSuccess(UnitSystem.Imperial), FetchUnitSystemStateUseCase(setting)())
        assertEquals(UnitSystem.Imperial, presenter.unitSystemFlow().first())
    }

    @Test
    fun servingSizeStateFollowsTheAdjustabilitySetting() = runBlocking {
        val setting = ServingSizeSetting(stores)
        val provider = ServingSizeStateStreamProvider(setting)

        // With nothing stored the provider emits Amount; after a serving size with state
        // ADJUSTABLE is written, it emits Serving.
        assertEquals(ServingSizeState.Amount, provider.servingSizeStates().first())
        setting.updateServingSize(ServingSize(state = ServingSize.State.ADJUSTABLE))
        assertEquals(ServingSizeState.Serving, provider.servingSizeStates().first())
    }

    @Test
    fun userDataStreamGivesTheDefaultProfileUntilDataIsSaved() = runBlocking {
        val setting = UserDataSetting(stores)
        val provider = UserDataOrDefaultProvider(setting)

        // The profile emitted while nothing is saved differs from UserData(), so the provider
        // substitutes its own default profile rather than passing an empty message through.
        assertNotEquals(UserData(), provider.userDataStream.first())
        val saved = UserData(age = 41, height = 180f, weight = 82f)
        setting.updateUserData(saved)
        // Equality covers every field of UserData, so the stream must emit exactly the message
        // that was written.
        assertEquals(saved, provider.userDataStream.first())
    }
}
