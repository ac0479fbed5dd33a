/*
 * Builds CSV text from every body weight record, taking them from both the stored repository and
 * the Fitbit source, and returns it wrapped as a TypedValue.BodyWeight. invoke loads both lists
 * concurrently and resolves the delimiter. On Dispatchers.Default it then writes a header row and
 * one row per weight into a StringBuilder through a CsvWriter. Column labels and the weight format
 * string come from Android resources via the context.
 */
package activity.csv

import android.content.Context
import androidx.annotation.StringRes
import app.bodyweight.db.BodyWeightRepository
import app.csv.fetch.FetchCsvDelimiterUseCase
import arrow.core.Option
import common.result.ResultSuccess
import arrow.core.raise.option
import arrow.fx.coroutines.parZip
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.csv.R
import csv.CsvWriter
import app.bodyweight.fitbit.BodyWeightFitbitDao
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.urls.toIsoString
import values.Separator
import values.TypedValue

class CreateCsvBodyWeightUseCase(
    private val fetchCsvDelimiterUseCase: FetchCsvDelimiterUseCase,
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
    private val bodyWeightDao: BodyWeightRepository,
    private val context: Context,
) {

    suspend operator fun invoke(): Option<TypedValue.BodyWeight> =
        option {
            // Stored and Fitbit weights are loaded in parallel; stored ones come first.
            val allWeights: List<BodyWeight> =
                parZip(
                    Dispatchers.Default,
                    { bodyWeightDao.getAllBodyWeights() },
                    { bodyWeightFitbitDao.getAllBodyWeights() },
                ) { storedWeights, fitbitWeights -> storedWeights + fitbitWeights }

            // Only Comma and Semicolon are mapped, so the separator is always ',' or ';'.
            val csvSeparator = csvDelimiter().toChar()

            withContext(Dispatchers.Default) {
                // Building the text is CPU work, so it runs off the caller's dispatcher.
                allWeights.toCsv(csvSeparator).quote()
            }
        }

    /**
     * Rows follow list order, so stored weights precede Fitbit weights; an empty list yields only
     * the header row.
     */
    private fun CsvWriter.writeWeights(bodyWeights: List<BodyWeight>): CsvWriter {
        for (bodyWeight in bodyWeights) {
            writeWeight(bodyWeight)
        }
        return this
    }

    /**
     * The columns are the ISO date and then the formatted weight, and this order must match
     * writeHeader.
     */
    private fun CsvWriter.writeWeight(bodyWeight: BodyWeight): CsvWriter =
        write(
            bodyWeight.localDate.toIsoString(),
            formatWeight(bodyWeight.weight.value),
        )

    // Falls back to a comma when no delimiter could be fetched.
    private suspend fun csvDelimiter(): Separator =
        when (val delimiter = fetchCsvDelimiterUseCase()) {
            is ResultSuccess -> delimiter.value
            else -> Separator.Comma
        }

    private fun Separator.toChar(): Char =
        when (this) {
            is Separator.Comma -> ','
            is Separator.Semicolon -> ';'
        }

    private fun CsvWriter.writeHeader(): CsvWriter {
        write(resolveString(R.string.bodyWeight_record_date), resolveString(R.string.weight))
        return this
    }

    /**
     * Locale.US keeps any decimal mark a dot whatever the device locale.
     */
    private fun formatWeight(weight: Float): String =
        String.format(Locale.US, resolveString(R.string.weight_math_display_format), weight)

    private fun List<BodyWeight>.toCsv(csvFormat: Char): String {
        val builder = StringBuilder()
        CsvWriter.create(csvFormat)
            .open(builder)
            .writeHeader()
            .writeWeights(this)
        // The builder is read only after the header and all rows have been written into it.
        return builder.toString()
    }

    /**
     * No characters are added here; the finished text is only wrapped.
     */
    private fun String.quote(): TypedValue.BodyWeight = TypedValue.BodyWeight(this)

    private fun resolveString(@StringRes labelKey: Int): String = context.getString(labelKey)
}
