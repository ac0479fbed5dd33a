/*
 * Stores the given tokens in the Fitbit access token setting and hands the same tokens back on
 * success.
 */
package app.fitbit.authorize

import app.auth.model.AuthTokens
import app.settings.FitbitAccessTokenSetting
import arrow.core.Either
import auth.errors.AuthError
import auth.errors.SaveTokensError
import fitbit.mapping.toFitbitAccessToken

class SaveAccessTokenUseCase(
    private val fitbitAccessTokenSetting: FitbitAccessTokenSetting,
) : suspend (AuthTokens) -> Either<AuthError, AuthTokens> {

    override suspend fun invoke(fitbitAccessToken: AuthTokens): Either<AuthError, AuthTokens> =
        Either.catch {
            fitbitAccessTokenSetting.update(fitbitAccessToken.toFitbitAccessToken())
            fitbitAccessToken
        }
            .mapLeft { SaveTokensError }

}
