package fitbit.api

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

class FitbitHttpClientProvider : () -> HttpClient {
    override fun invoke(): HttpClient = client

    /**
     * Built once, on first invoke, and shared by every later caller.
     */
    private val client: HttpClient by lazy { createHttpClient() }

    private fun createHttpClient(): HttpClient = HttpClient {
        configureHttpClient()
    }

    private fun HttpClientConfig<*>.configureHttpClient() {
        install(DefaultRequest) {
            configureDefaultRequest()
        }
        install(HttpRequestRetry) {
            configureRetry()
        }
        install(ContentNegotiation) {
            configureContentNegotiation()
        }
        // Non-2xx responses throw instead of being decoded as Tokens or Introspection.
        expectSuccess = true
    }

    private fun DefaultRequest.DefaultRequestBuilder.configureDefaultRequest() {
        url("https://api.fitbit.com/")
    }

    private fun HttpRequestRetryConfig.configureRetry() {
        // Up to 4 attempts per request.
        maxRetries = 3
        // double the delay until max retries is hit
        exponentialDelay()
    }

    private fun ContentNegotiationConfig.configureContentNegotiation() {
        json(
            json = Json {
                configureJsonOptions()
            }
        )
    }

    private fun JsonBuilder.configureJsonOptions() {
        // Extra response fields are skipped rather than failing decoding.
        ignoreUnknownKeys = true
    }
}
