/*
 * Exchanges an authorization code for tokens. It gathers the redirect URL, session credentials and
 * code verifier from injected providers, then passes them with the code to
 * requestFitbitAccessToken on the auth HTTP API.
 */
package app.fitbit.authorize

import app.auth.model.AuthTokens
import app.auth.model.AuthorizationCode
import app.auth.model.SessionSource
import app.auth.model.StringValue
import app.oauth.CodeVerifier
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.AuthError
import fitbit.api.FitbitAuthHttpApi
import fitbit.conversion.requestFitbitAccessToken

class RequestAccessTokenUseCase(
    private val fitbitAuthHttpApi: FitbitAuthHttpApi,
    private val redirectUrlProvider: suspend () -> Either<AuthError, StringValue>,
    private val credentialsProvider: suspend () -> Either<AuthError, SessionSource>,
    private val codeVerifierProvider: () -> Either<AuthError, CodeVerifier>,
) : suspend (AuthorizationCode) -> Either<AuthError, AuthTokens> {
    override suspend operator fun invoke(authorizationCode: AuthorizationCode): Either<AuthError, AuthTokens> =
        either {
            // Providers are called in order: redirect, credentials, verifier. The first Left ends
            // the block, so the later providers and the HTTP call are skipped.
            val redirectUri = redirectUrlProvider().bind()
            val sessionSource = credentialsProvider().bind()
            val verifier = codeVerifierProvider().bind()

            // The API call's Either is bound as well, so its AuthError becomes this use case's
            // result.
            fitbitAuthHttpApi.requestFitbitAccessToken(
                redirectUrl = redirectUri,
                credentials = sessionSource,
                codeVerifier = verifier,
                authorizationCode = authorizationCode,
            ).bind()
        }
}
