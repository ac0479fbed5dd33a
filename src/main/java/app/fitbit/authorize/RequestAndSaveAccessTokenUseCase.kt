/*
 * Chains the code exchange with persistence: the code goes to the injected requester, its tokens
 * go to the saver, and the saver's returned tokens are the result.
 */
package app.fitbit.authorize

import app.auth.model.AuthTokens
import app.auth.model.AuthorizationCode
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.AuthError

class RequestAndSaveAccessTokenUseCase(
    private val accessTokenRequester: suspend (AuthorizationCode) -> Either<AuthError, AuthTokens>,
    private val accessTokenSaver: suspend (AuthTokens) -> Either<AuthError, AuthTokens>,
) : suspend (AuthorizationCode) -> Either<AuthError, AuthTokens> {
    override suspend operator fun invoke(authorizationCode: AuthorizationCode): Either<AuthError, AuthTokens> =
        either {
            val newAccessToken = accessTokenRequester(authorizationCode).bind()
            // The saver runs only if the request succeeded. A save failure replaces the result, so
            // tokens that were obtained but not saved are never returned.
            accessTokenSaver(newAccessToken).bind()
        }
}
