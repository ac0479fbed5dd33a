/*
 * Turns each stored Fitbit access token into an authorization state and exposes either an error or
 * that state as a shared flow. Tokens that do not map to NotAuthorized are checked with
 * introspectFitbitAccessToken on the auth HTTP API. invoke builds the pipeline from the setting's
 * data flow. errorOrAuthorizationState does the per-token work inside Arrow's either block, so a
 * failed introspection short-circuits to Left.
 */
package app.fitbit.authorize

import app.activities.FitbitAccessToken
import app.auth.model.AuthorizationState
import app.fitbit.mapping.toAuthTokens
import app.fitbit.mapping.toAuthorizationState
import app.settings.FitbitAccessTokenSetting
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.BodyWeightError
import auth.flow.toAuthorizationResult
import fitbit.api.FitbitAuthHttpApi
import fitbit.conversion.introspectFitbitAccessToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn

public class AuthorizationErrorPresenter(
    private val fitbitAccessTokenSetting: FitbitAccessTokenSetting,
    private val fitbitAuthHttpApi: FitbitAuthHttpApi,
    private val coroutineScope: CoroutineScope,
) : () -> Flow<Either<BodyWeightError, AuthorizationState>> {

    override fun invoke(): Flow<Either<BodyWeightError, AuthorizationState>> {
        // mapLatest cancels an introspection that is still running when a newer token arrives, so
        // only the latest token's result is emitted.
        val stream = fitbitAccessTokenSetting.dataFlow().mapLatest { fitbitAccessToken ->
            errorOrAuthorizationState(
                fitbitAccessToken = fitbitAccessToken,
            )
        }

        // Each invoke call creates a new shared flow. replay = 1 gives late subscribers the last
        // result, and WhileSubscribed stops upstream collection when no subscribers remain.
        return stream.shareIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(),
            replay = 1,
        )
    }

    private suspend fun errorOrAuthorizationState(
        fitbitAccessToken: FitbitAccessToken,
    ): Either<BodyWeightError, AuthorizationState> = either {
        var result = fitbitAccessToken.toAuthorizationState()

        // A token that is not authorized needs no introspection.
        if (result !is AuthorizationState.NotAuthorized) {
            val accessToken = fitbitAccessToken.toAuthTokens().getAccessToken().value
            // bind() leaves the either block with the Left on error; otherwise the introspection
            // result replaces the locally derived state.
            result = fitbitAuthHttpApi.introspectFitbitAccessToken(
                accessToken = accessToken,
            ).toAuthorizationResult(result).bind()
        }

        result
    }
}
