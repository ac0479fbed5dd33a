/*
 * Stand-in for the Open Food Facts API (https://<country>-<language>.openfoodfacts.org/), which
 * can't be reached here.
 *
 * A small HTTP server on 127.0.0.1 that keeps products and answers, from what it keeps, the calls
 * the app's clients make, in the JSON shapes they parse:
 *  - the product lookup of API version 0, GET /api/v0/product/{barcode}.json (app.networking.OFFHttpApi);
 *  - the product lookup of API version 2, GET /api/v2/product/{barcode} (app.billing.FoodItemApi);
 *  - the full-text search, GET /cgi/search.pl?search_terms=...&json=1 (app.openfoodfacts.api.OpenFoodFactsApi).
 * The "fields" parameter limits each product to the keys it names, as the real API does. Point the
 * app at it with app.networking.OpenFoodFactsUrl.setBaseUrl(apiBaseUrl).
 */
package stubs.openfoodfacts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class OpenFoodFactsServer : AutoCloseable {

    /**
     * One product as Open Food Facts keeps it. Nutriment values are per 100 g; energy is in
     * kilojoules and energy-kcal in kilocalories, and either may be missing.
     */
    data class Product(
        val code: String,
        val productName: String?,
        val servingSize: String? = null,
        val energyKj100g: Float? = null,
        val energyKcal100g: Float? = null,
        val proteins100g: Float? = null,
        val carbohydrates100g: Float? = null,
        val fat100g: Float? = null,
    )

    private val products = ConcurrentHashMap<String, Product>()

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }

    /** The server's root, for example http://127.0.0.1:41234/. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    /** The base URL the app's clients take: the root of API version 0. */
    val apiBaseUrl: String
        get() = "${baseUrl}api/v0/"

    /** Keeps [product] under its barcode, replacing any product kept under the same one. */
    fun addProduct(product: Product) {
        products[product.code] = product
    }

    fun removeProduct(code: String) {
        products.remove(code)
    }

    override fun close() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.rawPath
            val query = parseQuery(exchange.requestURI.rawQuery)
            val fields = query["fields"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            if (exchange.requestMethod != "GET") {
                return respond(exchange, 405, statusObject(null, "method not allowed"))
            }
            when {
                path.startsWith("/api/v0/product/") -> {
                    val code = path.removePrefix("/api/v0/product/").removeSuffix(".json")
                    val product = products[code]
                    // Version 0 answers 200 with status 0 when it has no such product.
                    if (product == null) respond(exchange, 200, statusObject(code, "product not found"))
                    else respond(exchange, 200, productAnswer(product, fields))
                }
                path.startsWith("/api/v2/product/") -> {
                    val code = path.removePrefix("/api/v2/product/").trimEnd('/')
                    val product = products[code]
                    // Version 2 answers 404 when it has no such product.
                    if (product == null) respond(exchange, 404, statusObject(code, "product not found"))
                    else respond(exchange, 200, productAnswer(product, fields))
                }
                path == "/cgi/search.pl" -> respond(exchange, 200, searchAnswer(query, fields))
                else -> respond(exchange, 404, statusObject(null, "not found"))
            }
        }
    }

    /**
     * Products whose name has, for every search term, a word starting with it (case ignored),
     * ordered by name; page and page_size page through them.
     */
    private fun searchAnswer(query: Map<String, String>, fields: List<String>?): JsonObject {
        val terms = query["search_terms"].orEmpty().lowercase()
            .split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        val pageSize = query["page_size"]?.toIntOrNull()?.coerceIn(1, 100) ?: 24
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val found = if (terms.isEmpty()) emptyList() else products.values
            .filter { product ->
                val words = product.productName.orEmpty().lowercase()
                    .split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
                terms.all { term -> words.any { it.startsWith(term) } }
            }
            .sortedBy { it.productName.orEmpty().lowercase() }
        val shown = found.drop((page - 1) * pageSize).take(pageSize)
        return buildJsonObject {
            put("count", found.size)
            put("page", page)
            put("page_count", shown.size)
            put("page_size", pageSize)
            put("skip", (page - 1) * pageSize)
            putJsonArray("products") { shown.forEach { add(productObject(it, fields)) } }
        }
    }

    private fun productAnswer(product: Product, fields: List<String>?) = buildJsonObject {
        put("code", product.code)
        put("product", productObject(product, fields))
        put("status", 1)
        put("status_verbose", "product found")
    }

    private fun productObject(product: Product, fields: List<String>?): JsonObject {
        val all = buildJsonObject {
            put("code", product.code)
            product.productName?.let { put("product_name", it) }
            product.servingSize?.let { put("serving_size", it) }
            put("nutriments", buildJsonObject {
                product.energyKj100g?.let { put("energy_100g", it); put("energy_unit", "kJ") }
                product.energyKcal100g?.let { put("energy-kcal_100g", it) }
                product.proteins100g?.let { put("proteins_100g", it) }
                product.carbohydrates100g?.let { put("carbohydrates_100g", it) }
                product.fat100g?.let { put("fat_100g", it) }
            })
        }
        return if (fields == null) all else JsonObject(all.filterKeys { it in fields })
    }

    private fun statusObject(code: String?, verbose: String) = buildJsonObject {
        code?.let { put("code", it) }
        put("status", 0)
        put("status_verbose", verbose)
    }

    private fun respond(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
}
