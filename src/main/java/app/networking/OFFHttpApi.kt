/*
 * Fetches a product by barcode from Open Food Facts, asking only for nutriments, name and serving
 * size, and decodes the reply into a Product.
 */
package app.networking

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import nutrition.model.Product

class OFFHttpApi(
    private val httpClientProvider: () -> HttpClient,
) {
    suspend fun getProduct(barcode: String): Product {
        val client = httpClientProvider()

        return client.get {
            // NOTE: Make sure URL ends with '/'.
            url("product/")

            url {
                // Barcode 123 gives product/123.json under the base URL.
                appendPathSegments("$barcode.json")
                parameter("fields", "nutriments,product_name,serving_size")
            }
        }.body()
    }
}
