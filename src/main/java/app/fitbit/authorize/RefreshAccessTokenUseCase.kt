/*
 * Refreshes an access token by loading credentials, then calling the Fitbit auth API with the
 * stored refresh token and ktor's refresh parameters.
 */
package app.fitbit.authorize

import app.auth.model.AuthTokens
import app.auth.model.SessionSource
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.AuthError
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import fitbit.api.FitbitAuthHttpApi
import fitbit.conversion.refreshFitbitAccessToken

class RefreshAccessTokenUseCase(
    private val fitbitAuthHttpApi: FitbitAuthHttpApi,
    private val credentialsProvider: suspend () -> Either<AuthError, SessionSource>,
) : suspend (AuthTokens, RefreshTokensParams) -> Either<AuthError, AuthTokens> {
    override suspend fun invoke(
        fitbitAccessToken: AuthTokens,
        refreshTokensParams: RefreshTokensParams,
    ): Either<AuthError, AuthTokens> = either {
        // A credentials failure short-circuits the either block, so no API call is made.
        val credentials = credentialsProvider().bind()

        // Bind raises the API's AuthError, or returns its new AuthTokens.
        fitbitAuthHttpApi
            .refreshFitbitAccessToken(credentials, fitbitAccessToken.getRefreshToken().value, refreshTokensParams)
            .bind()
    }
}
