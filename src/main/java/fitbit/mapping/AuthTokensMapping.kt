package fitbit.mapping

import app.activities.FitbitAccessToken
import app.auth.model.AuthTokens

/**
 * The stored form of the tokens, as kept in talvitra_fitbit_access_token.pb.
 */
fun AuthTokens.toFitbitAccessToken(): FitbitAccessToken = FitbitAccessToken(
    userId = FitbitAccessToken.UserId(value_ = getUserId().value),
    accessToken = FitbitAccessToken.AccessToken(value_ = getAccessToken().value),
    refreshToken = FitbitAccessToken.RefreshToken(value_ = getRefreshToken().value),
)
