/*
 * Derives the authorization state from the stored Fitbit access token locally, with no network
 * check. One stream of it is shared across all callers of getAuthorizationStateStream.
 */
package app.fitbit.authorize

import app.auth.model.AuthorizationState
import app.fitbit.mapping.toAuthorizationState
import app.settings.FitbitAccessTokenSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn

public class AuthorizationStateStreamProvider(
    private val coroutineScope: CoroutineScope,
    private val fitbitAccessTokenSetting: FitbitAccessTokenSetting,
) {
    /**
     * Built once at construction, so every caller receives the same shared flow instance.
     */
    private val authorizationStateStream = createAuthorizationStateStream()

    /**
     * distinctUntilChanged drops states equal to the previous one, and replay = 1 hands new
     * subscribers the current state.
     */
    private fun createAuthorizationStateStream() =
        fitbitAccessTokenSetting.dataFlow()
            .mapLatest { fitbitAccessToken -> fitbitAccessToken.toAuthorizationState() }
            .distinctUntilChanged()
            .shareIn(
                scope = coroutineScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1,
            )

    public fun getAuthorizationStateStream(): Flow<AuthorizationState> =
        authorizationStateStream
}
