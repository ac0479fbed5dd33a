/*
 * Sends OAuth form requests to an authorization server: token introspection, access-token refresh,
 * authorization-code exchange and revocation. Each public method gets a client from the provider,
 * fills form fields through a private helper, and posts them with submitForm to a relative path.
 * The path is resolved against whatever base the client sets. Introspection and the two token
 * calls decode the reply into Introspection or Tokens, while revocation returns the raw
 * HttpResponse. Introspection and refresh also pass a request block: one adds bearer auth, the
 * other marks the call as a token refresh.
 */
package fitbit.api

import app.auth.Introspection
import app.auth.Tokens
import app.auth.model.AuthorizationCode
import app.auth.model.SessionSource
import app.auth.model.StringValue
import app.oauth.CodeVerifier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.submitForm
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ParametersBuilder
import io.ktor.http.parameters

class FitbitAuthHttpApi(fitbitAuthHttpClientProvider: () -> HttpClient) {
    /**
     * Set in init and invoked once per request, so whether calls share a client depends on what
     * the provider returns.
     */
    private val httpClientProvider: () -> HttpClient

    /**
     * The same token goes into the form field "token" and, through submitIntrospectForm, into the
     * Authorization bearer header.
     */
    suspend fun introspectAccessToken(accessToken: String): Introspection {
        val client = httpClientProvider()
        val formParameters = parameters {
            introspectParameters(token = accessToken, this)
        }
        return client.submitForm(
            url = "1.1/oauth2/introspect",
            formParameters = formParameters,
            block = submitIntrospectForm(token = accessToken)
        )
            .body<Introspection>()
    }

    /**
     * Declared as an extension on RefreshTokensParams so it can run inside Ktor's refresh
     * callback; this@refreshAccessToken passes that receiver on to submitRefreshForm.
     */
    suspend fun RefreshTokensParams.refreshAccessToken(
        credentials: SessionSource,
        refreshToken: String
    ): Tokens {
        val client = httpClientProvider()
        val formParameters = parameters {
            refreshParameters(
                credentials = credentials,
                refreshToken = refreshToken,
                this
            )
        }
        return client.submitForm(
            url = "oauth2/token",
            formParameters = formParameters,
            block = submitRefreshForm(refreshTokensParams = this@refreshAccessToken)
        )
            .body<Tokens>()
    }

    /**
     * Exchanges an authorization code for tokens with a PKCE code verifier. No request block is
     * passed, so no extra headers are added here.
     */
    suspend fun requestAccessToken(
        redirectUrl: StringValue,
        credentials: SessionSource,
        codeVerifier: CodeVerifier,
        authorizationCode: AuthorizationCode
    ): Tokens {
        val client = httpClientProvider()
        val formParameters = parameters {
            authorizationCodeParameters(
                redirectUrl = redirectUrl,
                credentials = credentials,
                codeVerifier = codeVerifier,
                authorizationCode = authorizationCode,
                parametersBuilder = this
            )
        }
        return client.submitForm(
            url = "oauth2/token",
            formParameters = formParameters
        )
            .body<Tokens>()
    }

    /**
     * Returns the response unread, so the caller must check the status itself.
     */
    suspend fun revokeAccessToken(
        credentials: SessionSource,
        accessToken: String
    ): HttpResponse {
        val client = httpClientProvider()
        val formParameters = parameters {
            revokeParameters(
                credentials = credentials,
                accessToken = accessToken,
                builder = this
            )
        }
        return client.submitForm(
            url = "oauth2/revoke",
            formParameters = formParameters
        )
    }

    private fun submitIntrospectForm(
        token: String
    ): HttpRequestBuilder.() -> Unit = {
        bearerAuth(token)
    }

    private fun submitRefreshForm(
        refreshTokensParams: RefreshTokensParams
    ): HttpRequestBuilder.() -> Unit = {
        with(refreshTokensParams) {
            // Tells Ktor's Auth plugin that this is a refresh request, so it does not start
            // another refresh on it.
            markAsRefreshTokenRequest()
        }
    }

    private fun refreshParameters(
        credentials: SessionSource,
        refreshToken: String,
        builder: ParametersBuilder
    ) {
        // Only the client id from credentials.token is sent; the form carries no client secret.
        builder.append("client_id", credentials.token.value)
        builder.append("refresh_token", refreshToken)
        builder.append("grant_type", "refresh_token")
    }

    private fun introspectParameters(
        token: String,
        builder: ParametersBuilder
    ) {
        builder.append("token", token)
    }

    private fun authorizationCodeParameters(
        redirectUrl: StringValue,
        credentials: SessionSource,
        codeVerifier: CodeVerifier,
        authorizationCode: AuthorizationCode,
        parametersBuilder: ParametersBuilder
    ) {
        // Under OAuth the redirect URI must match the one used when the code was issued, or the
        // exchange is rejected.
        parametersBuilder.append("redirect_uri", redirectUrl.value)
        parametersBuilder.append("client_id", credentials.token.value)
        parametersBuilder.append("code_verifier", codeVerifier.value)
        parametersBuilder.append("code", authorizationCode.value)
        parametersBuilder.append("grant_type", "authorization_code")
    }

    private fun revokeParameters(
        credentials: SessionSource,
        accessToken: String,
        builder: ParametersBuilder
    ) {
        builder.append("client_id", credentials.token.value)
        builder.append("token", accessToken)
    }

    init {
        // Init runs after the property declarations above, so the provider is assigned before any
        // method can be called.
        httpClientProvider = fitbitAuthHttpClientProvider
    }
}
