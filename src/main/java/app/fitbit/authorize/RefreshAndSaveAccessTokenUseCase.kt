/*
 * Supplies tokens to a Ktor refresh callback by loading the stored tokens, refreshing them with
 * the request's parameters, then saving and returning what the saver gives back. All three
 * injected use cases run in that order inside one lock.
 */
package app.fitbit.authorize

import app.auth.model.AuthTokens
import arrow.core.Either
import arrow.core.raise.either
import auth.errors.AuthError
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RefreshAndSaveAccessTokenUseCase(
    private val refreshAccessTokenUseCase: RefreshAccessTokenUseCase,
    private val fetchAccessTokenUseCase: FetchAccessTokenUseCase,
    private val saveAccessTokenUseCase: SaveAccessTokenUseCase,
) : suspend (RefreshTokensParams) -> Either<AuthError, AuthTokens> {
    // Only one fetch-refresh-save sequence runs at a time.
    private val mutex = Mutex()

    /**
     * Concurrent callers queue on the mutex, so no fetch starts while another call is between its
     * fetch and its save.
     */
    override suspend operator fun invoke(
        refreshTokensParams: RefreshTokensParams,
    ): Either<AuthError, AuthTokens> = mutex.withLock {
        either<AuthError, AuthTokens> {
            // Each bind() ends the either block on a Left, so a failed fetch skips refresh and
            // save, and a failed refresh skips save.
            fetchAccessTokenUseCase()
                .bind()
                .let { authTokens -> refreshAccessTokenUseCase(authTokens, refreshTokensParams).bind() }
                .let { authTokens -> saveAccessTokenUseCase(authTokens).bind() }
        }
    }
}
