package app.openfoodfacts.api

import app.products.Products
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url

/**
 * The full-text product search of Open Food Facts. It shares the client of [app.networking.OFFHttpApi],
 * whose base URL names the host; the search page lives at the host's root, not below the API path.
 */
class OpenFoodFactsApi(
    private val httpClientProvider: () -> HttpClient,
) {
    /**
     * Products whose name matches all of [searchTerms], at most [pageSize] of them. Only the name,
     * the serving size and the nutriments of each are requested.
     */
    suspend fun searchProducts(searchTerms: List<String>, pageSize: Int = 24): Products {
        val client = httpClientProvider()

        return client.get {
            // The leading slash resolves the path against the host, leaving out "api/v0/".
            url("/cgi/search.pl")
            parameter("search_terms", searchTerms.joinToString(" "))
            parameter("search_simple", 1)
            parameter("action", "process")
            parameter("json", 1)
            parameter("page_size", pageSize)
            parameter("fields", "nutriments,product_name,serving_size")
        }.body()
    }
}
