/*
 * Drives the body-weight CSV export through the system document picker on a Robolectric activity.
 * export starts the use case in a coroutine and waits until it has launched the create-document
 * request. It then answers that request with a chosen result and Uri, and returns the request
 * intent together with the use case's result. The success test backs the chosen Uri with an
 * in-memory stream, so the written CSV can be compared byte for byte.
 */
package com.talvitra.export

import activity.csv.CreateCsvBodyWeightUseCase
import activity.csv.ProvideCsvBodyWeightUseCase
import activity.csv.ShareCsvDataUseCase
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import app.bodyweight.entity.BodyWeightEntity
import app.csv.fetch.FetchCsvDelimiterUseCase
import app.settings.CsvFormatSetting
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import arrow.core.Either
import com.talvitra.database.AppDatabase
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CsvDocumentExportTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * A created activity is needed because the share use case launches the picker from it.
     */
    private val activityController = Robolectric.buildActivity(ComponentActivity::class.java).create()
    private val shareCsvData = ShareCsvDataUseCase(activityController.get(), context)
    private val provideCsvBodyWeight = ProvideCsvBodyWeightUseCase(
        CreateCsvBodyWeightUseCase(
            FetchCsvDelimiterUseCase(CsvFormatSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))),
            database.bodyWeightFitbitDao(),
            database.bodyWeightRepository(),
            context,
        ),
        shareCsvData,
    )

    init {
        // The activity is moved to started and resumed before any test launches the picker from
        // it.
        activityController.start().resume()
    }

    @After
    fun close() = database.close()

    /** Runs the export and answers the document picker with [resultCode] and [picked]. */
    private fun export(resultCode: Int, picked: Uri?): Pair<Intent, Either<Unit, Uri>> = runBlocking {
        // Fails the test after ten seconds if the picker is never launched or the use case never
        // returns.
        withTimeout(10_000) {
            val result = async { provideCsvBodyWeight() }
            val shadow = shadowOf(activityController.get())
            var request = shadow.nextStartedActivityForResult
            // The use case runs concurrently, so its request appears only after the data has been
            // read; poll every 10 ms until it does.
            while (request == null) {
                delay(10)
                request = shadow.nextStartedActivityForResult
            }
            // Delivers the picker's answer to the activity; a null picked Uri sends no data
            // intent, as when the picker is dismissed.
            shadow.receiveResult(request.intent, resultCode, picked?.let { Intent().setData(it) })
            request.intent to result.await()
        }
    }

    @Test
    fun bodyWeightCsvIsWrittenToTheDocumentThePickerReturns() {
        runBlocking {
            database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(80.25f)))
        }
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Apicked.csv")
        val written = ByteArrayOutputStream()
        // Anything written to this document Uri lands in written instead of a real file.
        shadowOf(context.contentResolver).registerOutputStream(document, written)

        val (request, result) = export(Activity.RESULT_OK, document)

        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        // The suggested file name carries a date and time stamp, so only its shape is checked.
        assertTrue(request.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("talvitra_BodyWeight_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.csv")))
        assertEquals(Either.Right(document), result)
        // One stored weight gives a header and one row, comma separated and ending in CRLF.
        assertEquals("Date,Weight\r\n2026-03-14,80.25\r\n", written.toString(Charsets.UTF_8.name()))
    }

    @Test
    fun dismissingThePickerEndsTheExportWithLeft() {
        // Cancelling the picker gives Left(Unit).
        assertEquals(Either.Left(Unit), export(Activity.RESULT_CANCELED, null).second)
    }
}
