/*
 * Reads the stored CSV format once and returns only its delimiter as a Separator, wrapped in the
 * same LocalizedText result type. A failure from the setting is passed through without being
 * mapped.
 */
package app.csv.fetch

import app.settings.CsvFormatSetting
import com.talvitra.CsvFormat
import com.talvitra.CsvFormat.Delimiter
import common.result.Failure
import common.result.LocalizedText
import common.result.ResultSuccess
import values.Separator

class FetchCsvDelimiterUseCase(
    private val csvFormatSetting: CsvFormatSetting,
) {

    /**
     * The Failure is returned as it is, so its localized content reaches the caller unchanged.
     */
    suspend operator fun invoke(): LocalizedText<Separator> =
        when (val result: LocalizedText<CsvFormat> = csvFormatSetting.csvFormat()) {
            is Failure ->
                result
            is ResultSuccess ->
                ResultSuccess(value = result.value.toFormatState())
        }

    /**
     * This is the same mapping as in CsvDelimiterStreamProvider, so both copies have to change
     * together.
     */
    private fun Delimiter.toDelimiterState(): Separator =
        when (this) {
            Delimiter.COMMA -> Separator.Comma
            Delimiter.SEMICOLON -> Separator.Semicolon
        }

    private fun CsvFormat.toFormatState(): Separator =
        this.delimiter.toDelimiterState()
}
