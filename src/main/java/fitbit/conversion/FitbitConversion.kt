/*
 * Wraps each Fitbit auth HTTP call in an Either, so callers get a typed error instead of an
 * exception. Token requests and refreshes convert their result through toAuthUiState into
 * AuthTokens, while introspection and revocation return the raw result. Each catch first lets
 * nonFatalOrThrow rethrow fatal throwables, including coroutine cancellation, and then maps any
 * other failure to one fixed error value per function.
 */
package fitbit.conversion

import io.ktor.client.statement.HttpResponse
import app.auth.Introspection
import app.auth.model.AuthTokens
import app.auth.model.AuthorizationCode
import app.auth.model.SessionSource
import app.auth.model.StringValue
import app.oauth.CodeVerifier
import arrow.core.Either
import arrow.core.nonFatalOrThrow
import auth.errors.AuthError
import auth.errors.BodyWeightError
import auth.errors.RefreshTokensError
import auth.errors.RequestTokensError
import auth.errors.UnknownBodyWeightError
import auth.flow.toAuthUiState
import fitbit.api.FitbitAuthHttpApi
import io.ktor.client.plugins.auth.providers.RefreshTokensParams

suspend fun FitbitAuthHttpApi.introspectFitbitAccessToken(
    accessToken: String,
): Either<BodyWeightError, Introspection> =
    try {
        Either.Right(introspectAccessToken(accessToken))
    } catch (e: Throwable) {
        e.nonFatalOrThrow()
        // The caught exception is dropped, so every non-fatal failure becomes the same
        // UnknownBodyWeightError whatever its cause.
        Either.Left(UnknownBodyWeightError)
    }

suspend fun FitbitAuthHttpApi.refreshFitbitAccessToken(
    credentials: SessionSource,
    refreshToken: String,
    refreshTokensParams: RefreshTokensParams,
): Either<AuthError, AuthTokens> =
    try {
        // refreshTokensParams is brought in as the receiver scope for refreshAccessToken, which is
        // called with it in scope alongside this API.
        val state = with(refreshTokensParams) { refreshAccessToken(credentials, refreshToken) }
        Either.Right(toAuthUiState(state))
    } catch (e: Throwable) {
        e.nonFatalOrThrow()
        Either.Left(RefreshTokensError)
    }

suspend fun FitbitAuthHttpApi.requestFitbitAccessToken(
    redirectUrl: StringValue,
    credentials: SessionSource,
    codeVerifier: CodeVerifier,
    authorizationCode: AuthorizationCode,
): Either<AuthError, AuthTokens> =
    try {
        // toAuthUiState runs inside the try, so a failure while converting the response also
        // becomes RequestTokensError.
        Either.Right(
            toAuthUiState(
                requestAccessToken(
                    redirectUrl = redirectUrl,
                    credentials = credentials,
                    codeVerifier = codeVerifier,
                    authorizationCode = authorizationCode,
                ),
            ),
        )
    } catch (e: Throwable) {
        e.nonFatalOrThrow()
        Either.Left(RequestTokensError)
    }

suspend fun FitbitAuthHttpApi.revokeFitbitAccessToken(
    credentials: SessionSource,
    accessToken: String,
): Either<BodyWeightError, HttpResponse> =
    try {
        Either.Right(revokeAccessToken(credentials, accessToken))
    } catch (e: Throwable) {
        e.nonFatalOrThrow()
        Either.Left(UnknownBodyWeightError)
    }
