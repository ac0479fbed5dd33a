/*
 * Stores one CsvFormat in a DataStore and publicly exposes its data flow, so callers can watch
 * changes. csvFormat reads a single snapshot with the same unset check, and updateCsvFormat
 * overwrites the record.
 */
package app.settings

import androidx.datastore.core.DataStore
import common.result.LocalizedText
import com.talvitra.CsvFormat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class CsvFormatSetting(dataStoreProvider: DataStoreProvider) {
    private val csvFormatStore: DataStore<CsvFormat> = dataStoreProvider.provide()

    val csvFormatFlow: Flow<CsvFormat>
        get() = csvFormatStore.data

    // A stored value equal to the default counts as unset; the thrown exception becomes None.
    suspend fun csvFormat(): LocalizedText<CsvFormat> = LocalizedText.catch {
        // first() suspends until the store emits, then stops collecting, so this yields one
        // current value rather than updates.
        val format = csvFormatFlow.first()
        if (format == CsvFormat()) {
            throw NoSuchElementException("${CsvFormat::class.qualifiedName} DEFAULT VALUE NOT DEFINED")
        }
        format
    }

    suspend fun updateCsvFormat(csvFormat: CsvFormat) {
        csvFormatStore.updateData { csvFormat }
    }
}
