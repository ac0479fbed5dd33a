/*
 * Checks that the unit-system store reads as METRIC_SYSTEM while empty, keeps an update, and
 * writes it to a protobuf file under the app's files directory, which the test decodes with the
 * message's ADAPTER independently of the DataStore.
 */
package com.talvitra.settings

import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import com.talvitra.UnitSystem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsStoresTest {

    @Test
    fun unitSystemSettingIsWrittenToItsFileAndReadBack() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))

        assertEquals(UnitSystem.State.METRIC_SYSTEM, stores.unitSystemStore.data.first().state)
        // updateData replaces the whole message; the lambda ignores the current value.
        stores.unitSystemStore.updateData { UnitSystem(state = UnitSystem.State.IMPERIAL_UNITS) }

        assertEquals(UnitSystem.State.IMPERIAL_UNITS, stores.unitSystemStore.data.first().state)
        // Reading the raw file shows the write reached disk; the path must match the file name
        // SettingsDataStores gives this store, or readBytes fails.
        val file = File(context.filesDir, "datastore/talvitra_unit_system.pb")
        assertEquals(UnitSystem.State.IMPERIAL_UNITS, UnitSystem.ADAPTER.decode(file.readBytes()).state)
    }
}
