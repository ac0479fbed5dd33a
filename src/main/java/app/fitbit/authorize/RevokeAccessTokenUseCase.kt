/*
 * Revokes the current Fitbit access token over HTTP and clears the stored copy, returning the raw
 * HTTP response or the first error raised.
 */
package app.fitbit.authorize

import app.activities.FitbitAccessToken
import app.auth.model.AuthTokens
import app.auth.model.SessionSource
import app.settings.FitbitAccessTokenSetting
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.AuthError
import auth.errors.BodyWeightError
import fitbit.api.FitbitAuthHttpApi
import fitbit.conversion.revokeFitbitAccessToken
import io.ktor.client.statement.HttpResponse as RevokeResult

class RevokeAccessTokenUseCase(
    private val fitbitAuthHttpApi: FitbitAuthHttpApi,
    private val credentialsProvider: suspend () -> Either<AuthError, SessionSource>,
    private val accessTokenProvider: suspend () -> Either<AuthError, AuthTokens>,
    private val fitbitAccessTokenSetting: FitbitAccessTokenSetting
): suspend () -> Either<BodyWeightError, RevokeResult> {


    /**
     * Each bind stops the block at the first Left, so if the session source or tokens are missing,
     * no revoke request is sent and the setting is left untouched.
     */
    override suspend fun invoke(): Either<BodyWeightError, RevokeResult> = either {
        val credentials = credentialsProvider().bind()
        // Only the access token's value is taken from AuthTokens and passed to the revoke call.
        val accessToken = accessTokenProvider().bind().getAccessToken().value

        // onRight runs only on success, so a failed revoke keeps the stored token; the response
        // becomes the result.
        fitbitAuthHttpApi.revokeFitbitAccessToken(credentials, accessToken)
            // once the token is revoked, the stored one is replaced by an empty token
            .onRight { fitbitAccessTokenSetting.update(FitbitAccessToken()) }
            .bind()
    }

}
