/*
 * Checks the body-weight CSV that CreateCsvBodyWeightUseCase builds from the stored weights and
 * the delimiter setting, returned as Some of a BodyWeight value.
 */
package com.talvitra.export

import activity.csv.CreateCsvBodyWeightUseCase
import app.bodyweight.entity.BodyWeightEntity
import app.csv.fetch.FetchCsvDelimiterUseCase
import app.csv.update.UpdateCsvDelimiterUseCase
import app.settings.CsvFormatSetting
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import arrow.core.Some
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import values.Separator
import values.TypedValue

@RunWith(RobolectricTestRunner::class)
class CsvExportTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val csvFormatSetting =
        CsvFormatSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))

    private val createCsvBodyWeight = CreateCsvBodyWeightUseCase(
        FetchCsvDelimiterUseCase(csvFormatSetting),
        database.bodyWeightFitbitDao(),
        database.bodyWeightRepository(),
        context,
    )

    @After
    fun close() = database.close()

    @Test
    fun bodyWeightCsvHasAHeaderThenOneRowPerStoredWeightSplitByTheChosenDelimiter() = runBlocking {
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(80.25f)))
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 15), BodyWeightEntity.WeightValue(79.5f)))
        // The delimiter is saved before the CSV is built, so both the header and the rows use
        // semicolons.
        UpdateCsvDelimiterUseCase(csvFormatSetting)(Separator.Semicolon)

        // Weights are printed with two decimals, so 79.5 becomes 79.50, and every line, the header
        // included, ends in CRLF.
        assertEquals(
            Some(TypedValue.BodyWeight("Date;Weight\r\n2026-03-14;80.25\r\n2026-03-15;79.50\r\n")),
            createCsvBodyWeight(),
        )
    }

    @Test
    fun withNoWeightsAndNoDelimiterChosenTheCsvIsACommaSeparatedHeader() = runBlocking {
        // With no delimiter saved the CSV uses commas, and an empty table still yields the header
        // line.
        assertEquals(Some(TypedValue.BodyWeight("Date,Weight\r\n")), createCsvBodyWeight())
    }
}
