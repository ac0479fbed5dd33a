/*
 * Drives the Fitbit connection flow against a Fitbit web API test server. It builds the authorize
 * URL with a PKCE challenge, opens it by hand to read the code from the redirect, exchanges the
 * code with the matching verifier and saves the tokens in settings. The same token setting then
 * feeds the authorization state stream, the API client's refresh-and-retry path, revocation and
 * the error presenter. Before each test the shared base URLs are pointed at the server; teardown
 * cancels the shared scope, closes the server and restores the default URLs.
 */
package com.talvitra.fitbit

import app.auth.model.AuthTokens
import app.auth.model.AuthorizationCode
import app.auth.model.AuthorizationState
import app.billing.FitbitDao
import app.fitbit.authorize.AuthorizationErrorPresenter
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.fitbit.authorize.FetchAccessTokenUseCase
import app.fitbit.authorize.FetchAuthorizationUrlUseCase
import app.fitbit.authorize.FitbitCredentialsProvider
import app.fitbit.authorize.RedirectUrlProvider
import app.fitbit.authorize.RefreshAccessTokenUseCase
import app.fitbit.authorize.RefreshAndSaveAccessTokenUseCase
import app.fitbit.authorize.RequestAccessTokenUseCase
import app.fitbit.authorize.RequestAndSaveAccessTokenUseCase
import app.fitbit.authorize.RevokeAccessTokenUseCase
import app.fitbit.authorize.SaveAccessTokenUseCase
import app.oauth.LazyVerifierProvider
import app.settings.DataStoreStorageProvider
import app.settings.FitbitAccessTokenSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import arrow.core.Either
import auth.errors.FetchTokensError
import auth.errors.RequestTokensError
import auth.errors.Unauthenticated
import fitbit.api.FitbitAuthHttpApi
import fitbit.api.FitbitAuthHttpClientProvider
import fitbit.api.FitbitHttpApi
import fitbit.api.FitbitHttpClientProvider
import fitbit.api.FitbitUrl
import fitbit.conversion2.createWeightOrError
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.fitbit.FitbitWebApiServer
import tracking.target.TrackingTarget

/**
 * Connecting Fitbit (PKCE authorize URL, code exchange, saving the tokens), the token refresh of the
 * API client, revocation and the authorisation-error check, against the Fitbit stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitAuthorizationTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = FitbitWebApiServer().start()
    /**
     * Shared by the state stream and the error presenter, and cancelled in tearDown so their
     * collectors stop.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val tokenSetting =
        FitbitAccessTokenSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val authApi = FitbitAuthHttpApi(FitbitAuthHttpClientProvider())
    private val credentials = FitbitCredentialsProvider(FitbitDao(context))
    private val redirectUrl = RedirectUrlProvider(context)
    /**
     * One verifier provider serves both authorize and connect, so the code is exchanged with the
     * verifier whose challenge went into the URL.
     */
    private val verifier = LazyVerifierProvider()
    private val fetchAccessToken = FetchAccessTokenUseCase(tokenSetting)
    private val saveAccessToken = SaveAccessTokenUseCase(tokenSetting)

    @Before
    fun pointAppAtServer() {
        // Set before each test so every client below reaches the test server.
        FitbitUrl.setApiBaseUrl(server.baseUrl)
        FitbitUrl.setAuthorizeBaseUrl(server.baseUrl)
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.close()
        FitbitUrl.setApiBaseUrl(FitbitUrl.DEFAULT_API_BASE_URL)
        FitbitUrl.setAuthorizeBaseUrl(FitbitUrl.DEFAULT_AUTHORIZE_BASE_URL)
    }

    /** Opens the authorize URL like the Custom Tab would and returns the code of the redirect. */
    private suspend fun authorize(): AuthorizationCode {
        val url = FetchAuthorizationUrlUseCase(
            scopesProvider = { listOf(TrackingTarget.Activity, TrackingTarget.Weight) },
            credentialsProvider = credentials,
            redirectUrlProvider = redirectUrl,
            codeVerifierProvider = verifier,
        )().getOrNull()!!.value.toString()
        // The URL must ask for the S256 challenge method and both scopes, joined by a plus.
        assertTrue(url, url.contains("code_challenge_method=S256") && url.contains("scope=activity+weight"))
        val connection = URL(url).openConnection() as HttpURLConnection
        // Not following the redirect keeps its Location header readable; it points at the app's
        // own scheme.
        connection.instanceFollowRedirects = false
        val location = connection.getHeaderField("Location")
        assertTrue(location, location.startsWith("talvitra://fitbit/authorization?code="))
        return AuthorizationCode(FitbitWebApiServer.codeOf(location))
    }

    /**
     * Takes the verifier as a parameter so a test can exchange the code with a different one.
     */
    private fun requestAndSave(codeVerifier: LazyVerifierProvider) = RequestAndSaveAccessTokenUseCase(
        RequestAccessTokenUseCase(authApi, redirectUrl, credentials, codeVerifier),
        saveAccessToken,
    )

    /**
     * Authorizes, exchanges and saves; a failed exchange throws a null pointer exception here.
     */
    private suspend fun connect(): AuthTokens = requestAndSave(verifier)(authorize()).getOrNull()!!

    @Test
    fun connectingExchangesTheCodeWithPkceAndStoresTheTokens() = runBlocking {
        val tokens = connect()

        assertEquals(server.defaultUserId, tokens.getUserId().value)
        // The saved tokens read back equal to the ones returned by the exchange.
        assertEquals(tokens, fetchAccessToken().getOrNull())
        val states = AuthorizationStateStreamProvider(scope, tokenSetting).getAuthorizationStateStream()
        // Once tokens are saved, the first value of the state stream is Authorized.
        assertEquals(AuthorizationState.Authorized, withTimeout(5_000) { states.first() })
    }

    @Test
    fun aCodeExchangedWithAnotherVerifierIsRefusedAndNothingIsStored() = runBlocking {
        val code = authorize()

        // A fresh provider gives a verifier that does not match the challenge in the URL, so the
        // server refuses the code.
        assertEquals(Either.Left(RequestTokensError), requestAndSave(LazyVerifierProvider())(code))
        // Nothing was saved, so reading the token fails.
        assertEquals(Either.Left(FetchTokensError), fetchAccessToken())
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceSavedAndTheRequestRepeated() = runBlocking {
        val first = connect()
        // Makes the server reject the saved access token, which forces the refresh path on the
        // next call.
        server.expireAccessTokens()
        val refreshAndSave = RefreshAndSaveAccessTokenUseCase(
            RefreshAccessTokenUseCase(authApi, credentials), fetchAccessToken, saveAccessToken,
        )
        val api = FitbitHttpApi(FitbitHttpClientProvider(fetchAccessToken, refreshAndSave))

        // The call first fails on the expired token; the client then refreshes the token, saves it
        // and repeats the call.
        val created = api.createWeightOrError(LocalDate(2026, 3, 14), 72.5f)

        assertTrue(created.toString(), created.isRight())
        val stored = fetchAccessToken().getOrNull()!!
        assertNotEquals(first.getAccessToken(), stored.getAccessToken())
        // Two token POSTs are expected, the code exchange and one refresh; 2 − 1 = 1, so a second
        // refresh would fail this check.
        assertEquals(1, server.requests.count { it == "POST /oauth2/token" } - 1)
        // Exactly one weight is logged, so repeating the request did not create a duplicate.
        assertEquals(listOf(72.5f), server.weightLogs().map { it.weight })
    }

    @Test
    fun revokingClearsTheTokenAndAnUnknownTokenReadsAsUnauthenticated() = runBlocking {
        val tokens = connect()
        val revoke = RevokeAccessTokenUseCase(authApi, credentials, fetchAccessToken, tokenSetting)

        assertTrue(revoke().isRight())
        assertEquals(Either.Left(FetchTokensError), fetchAccessToken())
        // A second revoke has no token to read and fails in the same way.
        assertEquals(Either.Left(FetchTokensError), revoke())

        // The revoked token, stored again, is no longer active at the server.
        saveAccessToken(tokens)
        val presenter = AuthorizationErrorPresenter(tokenSetting, authApi, scope)
        // The presenter checks the stored token with the server and reports it as unauthenticated.
        assertEquals(Either.Left(Unauthenticated), withTimeout(5_000) { presenter().first() })
    }
}
