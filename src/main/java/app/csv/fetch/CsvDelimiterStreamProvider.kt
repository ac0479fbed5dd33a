/*
 * Exposes the CSV delimiter setting as a flow of Separator values. Each CsvFormat emitted by the
 * setting is reduced to its delimiter and mapped, and repeated separators are not re-emitted.
 */
package app.csv.fetch

import app.settings.CsvFormatSetting
import com.talvitra.CsvFormat
import com.talvitra.CsvFormat.Delimiter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import values.Separator

class CsvDelimiterStreamProvider(
    private val csvFormatSetting: CsvFormatSetting,
) {

    val csvDelimiterStream = buildCsvDelimiterStream()

    private fun Delimiter.toDelimiterState(): Separator =
        when (this) {
            Delimiter.COMMA -> Separator.Comma
            Delimiter.SEMICOLON -> Separator.Semicolon
        }

    private fun CsvFormat.toFormatState(): Separator =
        this.delimiter.toDelimiterState()

    /**
     * conflate comes before distinctUntilChanged, so a slow collector sees only the newest
     * separator and never the same one twice in a row.
     */
    private fun buildCsvDelimiterStream(): Flow<Separator> =
        csvFormatSetting.csvFormatFlow
            .mapLatest { format ->
                format.toFormatState()
            }
            .conflate()
            .distinctUntilChanged()
}
