package app.billing

import app.food.FoodItem
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import food.barcode.toFoodItemFromResult
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import nutrition.model.Product

/**
 * The product lookup of version 2 of the Open Food Facts API, on the host of the shared client
 * (app.networking.HttpClientProvider). It answers in the same shape as the version 0 lookup of
 * app.networking.OFFHttpApi and is asked when that one finds nothing.
 */
class FoodItemApi(
    private val httpClientProvider: () -> HttpClient,
) {
    /**
     * Right holds the product's food item; Left holds the same barcode when the lookup fails or
     * the product has no usable name and nutrition values.
     */
    suspend fun fetchByBarcode(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem> {
        val product = Either.catch { getProduct(barcode.barcode) }.getOrNull()
        return product?.toFoodItemFromResult()?.right() ?: barcode.left()
    }

    private suspend fun getProduct(barcode: String): Product =
        httpClientProvider().get {
            // The leading slash resolves the path against the host, leaving out "api/v0/".
            url("/api/v2/product/")
            url {
                appendPathSegments(barcode)
                parameter("fields", "nutriments,product_name,serving_size")
            }
        }.body()
}
