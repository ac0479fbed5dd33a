/*
 * Builds and caches Ktor HTTP clients for the Fitbit Web API. FitbitHttpClientProvider's client
 * sends requests to the user API base URL. It attaches bearer tokens from the injected fetch and
 * refresh functions, retries failed requests, decodes JSON and turns error responses into Fitbit
 * exception types, using the file-level configure functions for its URL, retry and JSON settings.
 * FitbitAuthHttpClientProvider builds a second client with the same retry and JSON settings, but
 * it uses the root API base URL and installs no Auth plugin. Each provider is called as a function
 * and returns the same client instance on every call.
 */
package fitbit.api

import app.auth.model.AuthTokens
import arrow.core.Either
import auth.errors.AuthError
import fitbit.conversion2.isImperial
import fitbit.conversion2.isMetric
import fitbit.errors.FitbitResponseException
import fitbit.errors.FitbitStatusException
import installation.mapping.toPair
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.AuthConfig
import io.ktor.client.plugins.auth.providers.BearerAuthConfig
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Provides the Fitbit HTTP client.
 *
 * The HTTP client uses Bearer authentication
 * as well as JSON content negotiation.
 */
class FitbitHttpClientProvider(
  private val fetchAccessToken: suspend () -> Either<AuthError, AuthTokens>,
  private val refreshAndSaveAccessToken: suspend (RefreshTokensParams) -> Either<AuthError, AuthTokens>
) : () -> HttpClient {

  override fun invoke(): HttpClient = client

  /**
   * Built on the first invoke and then shared by every caller, so the installed plugins and any
   * loaded tokens last as long as the provider.
   */
  private val client: HttpClient by lazy { createClient() }

  /**
   * A failed fetch (Either Left) becomes null, which the bearer provider treats as having no
   * tokens. A Right is converted with toPair.
   */
  private val fetchBearerTokens: suspend () -> BearerTokens? = {
    fetchAccessToken().getOrNull()?.toPair()
  }

  /**
   * The bearer provider runs this after a 401 and passes its RefreshTokensParams on unchanged. A
   * failed refresh yields null, so no new tokens are applied.
   */
  private val refreshBearerTokens: suspend RefreshTokensParams.() -> BearerTokens? = {
    refreshAndSaveAccessToken(this).getOrNull()?.toPair()
  }

  private fun createClient() = HttpClient { configureClient() }

  /**
   * Configures the HTTP client.
   */
  private fun HttpClientConfig<*>.configureClient() {
    // Relative request paths resolve against the user API base URL set by the file-level
    // configureDefaultRequest.
    install(DefaultRequest, DefaultRequest.DefaultRequestBuilder::configureDefaultRequest)
    install(Auth) { configureAuth() }
    install(HttpRequestRetry, HttpRequestRetryConfig::configureRetry)
    install(ContentNegotiation, ContentNegotiationConfig::configureContentNegotiation)
    // With expectSuccess set, any non-2xx response throws a ResponseException, which the validator
    // below then maps.
    expectSuccess = true
    HttpResponseValidator {
      handleResponseExceptionWithRequest { exception, _ ->
        // Known error statuses are rethrown as dedicated exceptions carrying the response body
        val responseException = exception as? ResponseException ?: throw exception
        val exceptionResponse = responseException.response
        val statusCode = exceptionResponse.status

        // The checks run in order: a status for which isImperial() holds throws
        // FitbitStatusException, then one for which isMetric() holds throws
        // FitbitResponseException. Both carry the response and its body text, and any other status
        // rethrows the original exception.
        when {
          statusCode.isImperial() -> throw FitbitStatusException(exceptionResponse, exceptionResponse.bodyAsText())
          statusCode.isMetric() -> throw FitbitResponseException(exceptionResponse, exceptionResponse.bodyAsText())
          else -> throw exception
        }
      }
    }
  }

  /**
   * Configures the Bearer plugin.
   */
  private fun AuthConfig.configureAuth() {
    bearer { configureBearerAuth() }
  }

  /**
   * Configures the bearer authentication scheme.
   */
  private fun BearerAuthConfig.configureBearerAuth() {
    loadTokens(fetchBearerTokens)
    refreshTokens(refreshBearerTokens)
    // Tokens are attached up front only when the request host matches the host of the API base
    // URL. Requests to other hosts get them only after a 401 challenge.
    sendWithoutRequest { request -> request.url.host == Url(FitbitUrl.getApiBaseUrl()).host }
  }
}

/**
 * Configures the default request to go to the Fitbit API.
 */
private fun DefaultRequest.DefaultRequestBuilder.configureDefaultRequest() {
  url(FitbitUrl.getUserApiBaseUrl())
}

/**
 * Configures the [HttpRequestRetry] feature.
 */
private fun HttpRequestRetryConfig.configureRetry() {
  // Allows three retries after the first attempt, so a request is tried at most four times, with
  // the wait growing exponentially between tries.
  maxRetries = 3
  exponentialDelay()
}

/**
 * Configures JSON (de)serialization.
 */
private fun ContentNegotiationConfig.configureContentNegotiation() {
  json(Json { configureJson() })
}

/**
 * Configures the behavior of [Json].
 */
private fun JsonBuilder.configureJson() {
  // JSON fields that the target classes don't declare are skipped instead of failing decoding.
  ignoreUnknownKeys = true
}

/**
 * Provides the client for Fitbit's OAuth endpoints (token, introspect, revoke), which live at the
 * root of the Web API and carry no bearer tokens of the user's own.
 */
class FitbitAuthHttpClientProvider : () -> HttpClient {
    override fun invoke(): HttpClient = client

    private val client: HttpClient by lazy { createHttpClient() }

    private fun createHttpClient(): HttpClient = HttpClient {
        configureHttpClient()
    }

    private fun HttpClientConfig<*>.configureHttpClient() {
        // This call resolves to the member configureDefaultRequest below rather than the
        // file-level one, so this client uses the root API base URL.
        install(DefaultRequest) {
            configureDefaultRequest()
        }
        install(HttpRequestRetry) {
            configureRetry()
        }
        install(ContentNegotiation) {
            configureContentNegotiation()
        }
        // No HttpResponseValidator is installed here, so non-2xx responses surface as Ktor's own
        // response exceptions.
        expectSuccess = true
    }

    private fun DefaultRequest.DefaultRequestBuilder.configureDefaultRequest() {
        url(FitbitUrl.getApiBaseUrl())
    }

    private fun HttpRequestRetryConfig.configureRetry() {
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
        ignoreUnknownKeys = true
    }
}
