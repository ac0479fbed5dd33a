/*
 * Builds a CSV export of every meal entry the repository returns. createCsv first loads the
 * entries and resolves the delimiter, then builds the text off the caller's thread. Building
 * writes a header row of string resources, then one row per entry, into a single StringBuilder
 * through CsvWriter. Each row holds the ISO date, a localized meal label, the food name and five
 * numbers printed with a resource format string. The finished text is wrapped in CsvFile.Content.
 */
package activity.csv

import android.content.Context
import app.csv.fetch.FetchCsvDelimiterUseCase
import app.food.FoodItem3
import arrow.core.Option
import common.result.ResultSuccess
import arrow.core.raise.option
import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import csv.CsvWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mellaren.derived.MellaRen
import util.urls.toIsoString
import values.CsvFile
import values.Separator
import java.util.Locale

class CreateCsvMellaRenUseCase(
    private val fetchCsvDelimiterUseCase: FetchCsvDelimiterUseCase,
    private val mellaRenFoodItemDao: MellaRenRepository,
    private val context: Context
) {

    /**
     * Any result other than ResultSuccess, failures included, falls back to Separator.Comma, so
     * the export still runs when the lookup fails.
     */
    private suspend fun resolveCsvDelimiter(): Separator {
        val result = fetchCsvDelimiterUseCase.invoke()

        return when (result) {
            is ResultSuccess -> result.value
            else -> Separator.Comma
        }
    }

    /**
     * With no else branch, this when only compiles while Comma and Semicolon cover every
     * Separator, so a new separator needs a branch here.
     */
    private fun delimiterChar(separator: Separator): Char {
        return when (separator) {
            Separator.Comma -> ','
            Separator.Semicolon -> ';'
        }
    }

    // Header row, one string resource per column
    private fun writeHeader(writer: CsvWriter): CsvWriter {
        // The eight labels must stay in the same order as the eight values written by writeRow, or
        // columns will be mislabeled.
        writer.write(
            loadString(2132017614),
            loadString(2132017623),
            loadString(2132017620),
            loadString(2132017615),
            loadString(2132017616),
            loadString(2132017621),
            loadString(2132017617),
            loadString(2132017618),
        )
        return writer
    }

    /**
     * The finished CSV string is wrapped unchanged.
     */
    private fun escapeText(text: String): CsvFile.Content {
        return CsvFile.Content(text)
    }

    private fun writeItems(
        writer: CsvWriter,
        mellaRenFoodItems: List<MellaRen>
    ): CsvWriter {
        // Rows follow the repository's order; an empty list yields a header-only CSV.
        for (mellaRenFoodItem in mellaRenFoodItems) {
            writeRow(writer, mellaRenFoodItem)
        }

        return writer
    }

    /**
     * Locale.US fixes the decimal point as '.', so 12.5 never becomes "12,5" on a comma-decimal
     * device and clashes with a comma delimiter.
     */
    private fun formatAmount(amount: Float): String {
        val csvFormat = loadString(2132017382)
        return String.format(Locale.US, csvFormat, amount)
    }

    private fun loadString(id: Int): String {
        return context.getString(id)
    }

    private fun mealTypeLabel(mealType: MealType): String {
        return when (mealType) {
            MealType.BREAKFAST -> loadString(2132017285)
            MealType.LUNCH -> loadString(2132017566)
            MealType.DINNER -> loadString(2132017872)
            MealType.SNACK -> loadString(2132017763)
        }
    }

    private fun buildCsv(
        mellaRenFoodItems: List<MellaRen>,
        csvFormat: Char
    ): String {
        val stringBuilder = StringBuilder()
        // Header and rows all append to this builder in call order, so it is read only after
        // writeItems returns.
        val initialWriter = CsvWriter.create(csvFormat).open(stringBuilder)
        val headerWriter = writeHeader(initialWriter)

        writeItems(headerWriter, mellaRenFoodItems)

        return stringBuilder.toString()
    }

    private fun writeRow(writer: CsvWriter, mellaRenFoodItem: MellaRen): CsvWriter {
        // The cast throws ClassCastException for any other type, which aborts the whole export.
        val foodItem = mellaRenFoodItem.foodItemAmount as FoodItem3
        val computedNutrient = mellaRenFoodItem.slot

        return writer.write(
            mellaRenFoodItem.localDate.toIsoString(),
            mealTypeLabel(mellaRenFoodItem.mealType),
            foodItem.name,
            formatAmount(foodItem.amount.amount),
            formatAmount(computedNutrient.totalCalories),
            formatAmount(computedNutrient.amountProtein),
            formatAmount(computedNutrient.amountCarbs),
            formatAmount(computedNutrient.amountFats),
        )
    }

    /**
     * The repository read and delimiter lookup run on the caller's context; only the CPU-bound
     * string building moves to Dispatchers.Default.
     */
    suspend fun createCsv(): Option<CsvFile.Content> = option {
        val mealEntries = mellaRenFoodItemDao.getAllMealItems()
        val separator = resolveCsvDelimiter()
        val delimiter = delimiterChar(separator)

        val csv = withContext(Dispatchers.Default) {
            val rawString = buildCsv(mealEntries, delimiter)
            escapeText(rawString)
        }

        csv
    }
}
