package app.csv.update

import app.settings.CsvFormatSetting
import com.talvitra.CsvFormat
import kotlin.coroutines.cancellation.CancellationException
import values.Separator

class UpdateCsvDelimiterUseCase(
    private val csvFormatSetting: CsvFormatSetting,
) {
    /**
     * Any failure while mapping or saving the format comes back as Result.failure. Callers get a
     * Result and never a thrown exception, except cancellation, which is rethrown.
     */
    suspend operator fun invoke(
        csvDelimiter: Separator
    ): Result<Unit> =
        try {
            toCsvFormat(csvDelimiter).also {
                csvFormatSetting.updateCsvFormat(it)
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

    private fun toCsvFormat(csvDelimiter: Separator): CsvFormat =
        CsvFormat(
            delimiter = toDelimiter(csvDelimiter)
        )

    private fun toDelimiter(csvDelimiter: Separator): CsvFormat.Delimiter =
        when (csvDelimiter) {
            Separator.Comma -> CsvFormat.Delimiter.COMMA
            Separator.Semicolon -> CsvFormat.Delimiter.SEMICOLON
        }
}
