/*
 * Tests the stream providers behind the search and scan screens. Search text goes into
 * SearchTermProcessor, and FoodItemsByNameStreamProvider turns the resulting terms into a search,
 * records them in the history and reports its fetch state. FoodItemByBarcodeStreamProvider takes
 * camera frames through its analyze function, scans them and looks up each barcode found. The
 * inputs are not replayed to late collectors, so each test starts collecting in async first and
 * resends its input every 50 ms until the collector has a value, all within a timeout.
 */
package com.talvitra.fooditems

import app.barcode.BarcodeScannerDelegate
import app.barcode.ScanBarcodeUseCase
import app.billing.FoodItemApi
import app.food.FoodItem
import app.fooditem.fetch.FetchFoodItemsByNameUseCase
import app.fooditem.fetch.FetchState
import app.fooditem.fetch.FoodItemByBarcodeStreamProvider
import app.fooditem.fetch.FoodItemsByNameStreamProvider
import app.fooditem.usecase.UpsertSearchTermRecordUseCase
import app.fooditem.usecases.fetch.FetchFoodItemByBarcodeUseCase
import app.networking.HttpClientProvider
import app.networking.OFFHttpApi
import app.networking.OpenFoodFactsUrl
import app.openfoodfacts.api.OpenFoodFactsApi
import app.search.state.FoodItemsSource
import app.search.state.SearchResult
import app.search.state.SearchTermsState
import app.search.state.SearchTextState
import camera.FoodItemSearchComponent
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import search.SearchTermProcessor
import stubs.camera.FrameImageProxy
import stubs.openfoodfacts.OpenFoodFactsServer

@RunWith(RobolectricTestRunner::class)
class FoodItemStreamProvidersTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    /**
     * The local server knows one product by barcode and name.
     */
    private val server = OpenFoodFactsServer().apply {
        addProduct(OpenFoodFactsServer.Product("3017620422003", "Brown Rice Crackers", "30 g",
            energyKcal100g = 390f, proteins100g = 8f, carbohydrates100g = 80f, fat100g = 3f))
    }
    /**
     * The base URL is set before the HTTP client provider is built, and reset to null after each
     * test.
     */
    private val httpClientProvider = OpenFoodFactsUrl.run {
        setBaseUrl(server.apiBaseUrl)
        HttpClientProvider()
    }

    @After
    fun close() {
        database.close()
        server.close()
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    @Test
    fun aSubmittedSearchGivesItsResultsAndIsRecordedInTheHistory() = runBlocking {
        val searchTerms = SearchTermProcessor()
        val provider = FoodItemsByNameStreamProvider(
            searchTerms,
            UpsertSearchTermRecordUseCase(database.searchTermRecordDao()),
            FetchFoodItemsByNameUseCase(database.foodItemDao(), OpenFoodFactsApi(httpClientProvider), database.foodMacrosDao()),
        )

        val result = withTimeout(10_000) {
            // Collection starts before any text is sent, so the first result reaches this
            // collector.
            val found = async { provider.getFoodItems().first() }
            // The terms have no replay, so they are sent again until the stream has subscribed.
            while (!found.isCompleted) {
                searchTerms.processState(SearchTextState.SearchTextRequest.SearchTextRequestDto("brown rice"))
                delay(50)
            }
            found.await()
        } as SearchResult.SuccessResult

        // Only the server's product matches, because no local item is stored.
        assertEquals(listOf("Brown Rice Crackers"), result.result.getValue(FoodItemsSource).map { it.name })
        // Once a result has arrived, the provider's state is Completed.
        assertEquals(FetchState.Completed, provider.getState().first())
        // The text may have been sent several times, but the history holds it once as "brown
        // rice".
        assertEquals(listOf("brown rice"), database.searchTermRecordDao().getSearchTerms().first().map { it.query.value })
    }

    @Test
    fun aLoneFullStopClearsTheSearchAndATrailingOneAddsNoTerm() = runBlocking {
        val searchTerms = SearchTermProcessor()

        // Runs the same resend loop against the processor's own state stream.
        suspend fun termsFor(text: String) = withTimeout(10_000) {
            val state = async { searchTerms.observeState().first() }
            while (!state.isCompleted) {
                searchTerms.processState(SearchTextState.SearchTextRequest.SearchTextRequestDto(text))
                delay(50)
            }
            state.await()
        }

        // A full stop on its own clears the search.
        assertEquals(SearchTermsState.Clear, termsFor("."))
        // With a trailing full stop, only "rice" remains and no empty term is added.
        assertEquals(listOf("rice"), (termsFor("rice.") as SearchTermsState.SearchTerms).terms.map { it.value })
    }

    @Test
    fun aScannedFrameIsLookedUpAndAnUnknownBarcodeIsGivenBack() = runBlocking {
        val provider = FoodItemByBarcodeStreamProvider(
            ScanBarcodeUseCase(BarcodeScannerDelegate()),
            FetchFoodItemByBarcodeUseCase(FoodItemApi(httpClientProvider), database.foodItemDao(), OFFHttpApi(httpClientProvider)),
        )
        // Frames delivered to the component go to provider::analyze. The component is started
        // before any frame is delivered.
        val camera = FoodItemSearchComponent(provider::analyze).apply { start() }

        // Frames are resent until a lookup result arrives, because a frame can reach the component
        // before the result stream is collected.
        suspend fun scan(code: String) = withTimeout(15_000) {
            val found = async { provider.barcodeFoodItemStream().first() }
            while (!found.isCompleted) {
                camera.deliverFrame(frameShowing(code))
                delay(50)
            }
            found.await()
        }

        // A barcode the server knows comes back as a Right holding its product.
        assertEquals("Brown Rice Crackers", scan("3017620422003").getOrNull()?.name)
        // An unknown barcode comes back as a Left holding the barcode.
        assertEquals("4000000000006", scan("4000000000006").leftOrNull()?.barcode)
    }

    /**
     * Renders the code as an EAN-13 luminance frame, with 0 for a bar and 255 for a space, in the
     * same row-by-row layout used by the scan test.
     */
    private fun frameShowing(code: String): FrameImageProxy {
        val matrix = MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160)
        val luminance = ByteArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) 0 else 255.toByte()
        }
        return FrameImageProxy(matrix.width, matrix.height, luminance)
    }
}
