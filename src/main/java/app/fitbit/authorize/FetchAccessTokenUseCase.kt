/*
 * Reads the stored Fitbit access token and converts it to AuthTokens, returning FetchTokensError
 * as Left when no token is stored.
 */
package app.fitbit.authorize

import app.auth.model.AuthTokens
import app.fitbit.mapping.toAuthTokens
import app.settings.FitbitAccessTokenSetting
import arrow.core.Either
import arrow.core.None
import arrow.core.Some
import arrow.core.left
import arrow.core.right
import auth.errors.AuthError
import auth.errors.FetchTokensError

public class FetchAccessTokenUseCase(
    private val fitbitAccessTokenSetting: FitbitAccessTokenSetting,
) : suspend () -> Either<AuthError, AuthTokens> {
    /**
     * The Option is first turned into an Either, so the conversion in map runs only for a stored
     * token.
     */
    override suspend operator fun invoke(): Either<AuthError, AuthTokens> =
        when (val fetchResult = fitbitAccessTokenSetting.fitbitAccessToken()) {
            is None -> FetchTokensError.left()
            is Some -> fetchResult.value.right()
        }
            .map { fitbitAccessToken -> fitbitAccessToken.toAuthTokens() }
}
