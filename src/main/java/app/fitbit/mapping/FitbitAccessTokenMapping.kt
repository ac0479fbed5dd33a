package app.fitbit.mapping

import app.activities.FitbitAccessToken
import app.auth.model.AuthTokens
import app.auth.model.AuthorizationState

/**
 * Missing fields read as empty strings, as proto3 decodes them.
 */
fun FitbitAccessToken.toAuthTokens(): AuthTokens = AuthTokens.AuthTokensDto(
    userId = AuthTokens.UserId(userId?.value_.orEmpty()),
    accessToken = AuthTokens.AccessToken(accessToken?.value_.orEmpty()),
    refreshToken = AuthTokens.RefreshToken(refreshToken?.value_.orEmpty()),
)

/**
 * Authorized while an access token is stored; revoking stores an empty token, which reads as not
 * authorized.
 */
fun FitbitAccessToken.toAuthorizationState(): AuthorizationState =
    if (accessToken?.value_.isNullOrEmpty()) {
        AuthorizationState.NotAuthorized
    } else {
        AuthorizationState.Authorized
    }
