/*
 * Builds an authorization URL from injected providers for scopes, credentials, redirect URL and a
 * code verifier. The verifier is transformed into a challenge before the URL is built, and the
 * first AuthError from any Either provider becomes the result.
 */
package app.fitbit.authorize

import app.auth.model.ValueWrapper
import app.auth.model.SessionSource
import app.auth.model.StringValue
import app.oauth.CodeVerifier
import app.oauth.buildAuthorizeUrl
import app.oauth.challengeTransform
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.AuthError
import tracking.target.TrackingTarget

class FetchAuthorizationUrlUseCase(
    private val scopesProvider: suspend () -> List<TrackingTarget>,
    private val credentialsProvider: suspend () -> Either<AuthError, SessionSource>,
    private val redirectUrlProvider: suspend () -> Either<AuthError, StringValue>,
    private val codeVerifierProvider: () -> Either<AuthError, CodeVerifier>,
) : suspend () -> Either<AuthError, ValueWrapper> {

    override suspend fun invoke(): Either<AuthError, ValueWrapper> = either {
        // Scopes cannot fail. The three Either providers are bound in order, so a credentials
        // failure means the redirect and verifier providers never run.
        val scopes = scopesProvider()
        val credentials = credentialsProvider().bind()
        val redirectUrl = redirectUrlProvider().bind()
        val codeVerifier = codeVerifierProvider().bind()
        val codeChallenge = challengeTransform(codeVerifier)

        buildAuthorizeUrl(
            scopes = scopes,
            credentials = credentials,
            redirectUrl = redirectUrl,
            codeChallenge = codeChallenge,
        )
    }
}
