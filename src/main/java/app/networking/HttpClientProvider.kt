/*
 * Builds one Ktor HttpClient on first use and returns that same instance on every call. The client
 * resolves relative URLs against the Open Food Facts base address, retries failing requests with
 * exponential backoff, and decodes JSON while skipping unknown keys.
 */
package app.networking

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

class HttpClientProvider : () -> HttpClient {
    /**
     * The base URL is read only once, when the client is first built, so a later
     * OpenFoodFactsUrl.setBaseUrl does not affect this instance.
     */
    private val client: HttpClient by lazy {
        HttpClient {
            configureClient()
        }
    }

    override fun invoke(): HttpClient {
        return client
    }

    private fun HttpClientConfig<*>.configureClient() {
        install(DefaultRequest) {
            configureDefaultRequest()
        }
        install(HttpRequestRetry) {
            configureRetry()
        }
        install(ContentNegotiation) {
            configureSerialization()
        }
        // Error statuses throw an exception instead of reaching body decoding.
        expectSuccess = true
    }

    private fun DefaultRequest.DefaultRequestBuilder.configureDefaultRequest() {
        url(OpenFoodFactsUrl.getBaseUrl().invoke())
    }

    private fun HttpRequestRetryConfig.configureRetry() {
        maxRetries = 3
        exponentialDelay()
    }

    private fun ContentNegotiationConfig.configureSerialization() {
        json(
            Json {
                configureJsonOptions()
            },
        )
    }

    private fun JsonBuilder.configureJsonOptions() {
        ignoreUnknownKeys = true
    }
}
