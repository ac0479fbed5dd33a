/*
 * Tests name search and barcode lookup against a local OpenFoodFactsServer and a database created
 * with each test instance. OpenFoodFactsUrl holds the base URL outside any one test, so it is
 * pointed at the server before the HTTP client provider is built and reset to null after each
 * test. Name searches combine local items with server products. A barcode lookup is expected to
 * give the server's product, else a locally stored item, else the barcode itself as a Left. The
 * last test encodes a barcode image with ZXing and passes it through the scanner.
 */
package com.talvitra.fooditems

import app.barcode.BarcodeScannerDelegate
import app.barcode.ScanBarcodeUseCase
import app.billing.FoodItemApi
import app.food.FoodItem
import app.food.FoodItemBarcode
import app.fooditem.fetch.FetchFoodItemsByNameUseCase
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.fooditem.usecases.fetch.FetchFoodItemByBarcodeUseCase
import app.networking.HttpClientProvider
import app.networking.OFFHttpApi
import app.networking.OpenFoodFactsUrl
import app.openfoodfacts.api.OpenFoodFactsApi
import app.search.state.FavoritesKey
import app.search.state.FoodItemsSource
import app.search.state.SearchResult
import app.search.state.SearchTermsState
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.talvitra.database.AppDatabase
import details.MealFoodItemDetails
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.camera.FrameImageProxy
import stubs.openfoodfacts.OpenFoodFactsServer

@RunWith(RobolectricTestRunner::class)
class FoodItemSearchAndBarcodeTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    /**
     * The server knows two products. The crackers have a 30 g serving and energy in kcal, and the
     * flour has energy only in kJ.
     */
    private val server = OpenFoodFactsServer().apply {
        addProduct(OpenFoodFactsServer.Product("3017620422003", "Brown Rice Crackers", "30 g",
            energyKcal100g = 390f, proteins100g = 8f, carbohydrates100g = 80f, fat100g = 3f))
        // Energy in kilojoules only: 1673.6 kJ make 400 kcal.
        addProduct(OpenFoodFactsServer.Product("5000159407236", "Brown rice flour",
            energyKj100g = 1673.6f, proteins100g = 7f, carbohydrates100g = 77f, fat100g = 2.8f))
    }
    /**
     * The base URL is set first, and then the provider is built while that URL is in place.
     */
    private val httpClientProvider = OpenFoodFactsUrl.run {
        setBaseUrl(server.apiBaseUrl)
        HttpClientProvider()
    }

    @After
    fun close() {
        database.close()
        server.close()
        // The URL is reset so that no later test keeps reaching this closed server.
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    /**
     * Wraps each word as a label, giving the terms a search receives.
     */
    private fun terms(vararg values: String) =
        SearchTermsState.SearchTermsDto(values.map { FoodItem.Label.Dto(it) })

    private fun fetchByBarcode() = FetchFoodItemByBarcodeUseCase(
        FoodItemApi(httpClientProvider), database.foodItemDao(), OFFHttpApi(httpClientProvider),
    )

    @Test
    fun nameSearchGivesLocalThenOpenFoodFactsItemsAndTheUnloggedLocalOnesAsFavorites() = runBlocking {
        // A local item that matches the search.
        CreateOrFetchFoodItemUseCase(database.foodItemDao())(FoodItem.create("Brown rice", 360f, 7f, 76f, 3f))
        val search = FetchFoodItemsByNameUseCase(
            database.foodItemDao(), OpenFoodFactsApi(httpClientProvider), database.foodMacrosDao(),
        )

        // "ri" is only part of a word, yet all three names are expected to match.
        val result = search(terms("brown", "ri")) as SearchResult.SuccessResult

        // The local item comes first, then the server's products in the order they were added.
        assertEquals(
            listOf("Brown rice", "Brown Rice Crackers", "Brown rice flour"),
            result.result.getValue(FoodItemsSource).map { it.name },
        )
        // The flour's calories come from kilojoules, and the 0.01 tolerance allows for float
        // rounding in that conversion.
        assertEquals(400f, result.result.getValue(FoodItemsSource)[2].calories, 0.01f)
        // Only the local item is listed under the favourites key, so the server products are not
        // offered there.
        assertEquals(listOf("Brown rice"), result.result.getValue(FavoritesKey).map { it.name })
        // A search with no match and a cleared search give two different results.
        assertEquals(SearchResult.EmptyResult, search(terms("quinoa")))
        assertEquals(SearchResult.ClearedResult, search(SearchTermsState.Clear))
    }

    @Test
    fun barcodeKnownToOpenFoodFactsGivesItsItemWithOneServingsNutrients() = runBlocking {
        val found = fetchByBarcode()(FoodItem.Barcode.Dto("3017620422003")).getOrNull()

        val details = found as MealFoodItemDetails
        assertEquals("Brown Rice Crackers", details.name)
        assertEquals(30f, details.serving.servingSize, 0f)
        // 390 kcal per 100 g scaled to the 30 g serving: 390 × 30 / 100 = 117 kcal.
        assertEquals(117f, details.nutrients.calories, 0.01f)
    }

    @Test
    fun barcodeUnknownToOpenFoodFactsIsLookedUpLocallyAndOtherwiseGivenBack() = runBlocking {
        val oats = FoodItem.create("Oats", 380f, 13f, 60f, 7f)
        CreateOrFetchFoodItemUseCase(database.foodItemDao())(oats)
        // The barcode is attached only to the local item, so the server does not know it.
        database.foodItemDao().insertFoodItemBarcode(FoodItemBarcode.create(oats, FoodItem.Barcode.Dto("4000000000001")))

        assertEquals("Oats", fetchByBarcode()(FoodItem.Barcode.Dto("4000000000001")).getOrNull()?.name)
        // A barcode known nowhere comes back as a Left that carries the barcode.
        val unknown = fetchByBarcode()(FoodItem.Barcode.Dto("4000000000002")).leftOrNull()
        assertEquals("4000000000002", unknown?.barcode)
    }

    @Test
    fun scanningAFrameHandsTheDecodingToZxingAndGivesTheBarcodesItShows() = runBlocking {
        // Encodes the EAN-13 code into a 400 × 160 bit matrix.
        val matrix = MultiFormatWriter().encode("3017620422003", BarcodeFormat.EAN_13, 400, 160)
        // Flattens the matrix row by row into one luminance byte per pixel, 0 for a bar and 255
        // for a space. Index i is x = i % width and y = i / width, so with width 400, i = 401 is
        // the pixel at x 1, y 1.
        val frame = ByteArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) 0 else 255.toByte()
        }
        val scan = ScanBarcodeUseCase(BarcodeScannerDelegate())

        val found = scan(FrameImageProxy(matrix.width, matrix.height, frame)).toList()
        // An all-white 64 × 64 frame holds no barcode and must give an empty list.
        val blank = scan(FrameImageProxy(64, 64, ByteArray(64 * 64) { 255.toByte() })).toList()

        assertEquals(listOf("3017620422003"), found.map { it.barcode })
        assertEquals(emptyList<FoodItem.Barcode>(), blank)
        scan.close()
    }
}
