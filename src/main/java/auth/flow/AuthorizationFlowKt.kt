/*
 * Turns a token introspection outcome into an authorization result, and maps raw tokens into the
 * typed AuthTokens DTO. A Left error passes through unchanged. A Right introspection yields the
 * given state only when it is active, otherwise Unauthenticated.
 */
package auth.flow

import app.auth.Introspection
import app.auth.Tokens
import app.auth.model.AuthTokens
import app.auth.model.AuthorizationState
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.BodyWeightError
import auth.errors.Unauthenticated

internal fun Either<BodyWeightError, Introspection>.toAuthorizationResult(
    authorizationState: AuthorizationState
): Either<BodyWeightError, AuthorizationState> {
    return when (this) {
        is Either.Right -> value.authorizeSafely(authorizationState)
        is Either.Left -> this
    }
}

private fun Introspection.authorizeSafely(
    authorizationState: AuthorizationState
): Either<BodyWeightError, AuthorizationState> {
    return either {
        if (!active) {
            // raise ends the either block here, so an inactive introspection never returns
            // authorizationState.
            raise(Unauthenticated)
        }
        authorizationState
    }
}

/**
 * Each raw token field is wrapped in its own typed holder before the DTO is built.
 */
fun toAuthUiState(tokens: Tokens): app.auth.model.AuthTokens = with(tokens) {
    return AuthTokens.AuthTokensDto(
        AuthTokens.UserId(userId),
        AuthTokens.AccessToken(accessToken),
        AuthTokens.RefreshToken(refreshToken)
    )
}
