/*
 * Converts stored auth tokens into the access and refresh pair for Ktor bearer auth.
 */
package installation.mapping

import app.auth.model.AuthTokens
import io.ktor.client.plugins.auth.providers.BearerTokens as TokenPair

public fun AuthTokens.toPair(): TokenPair = TokenPair(getAccessToken().value, getRefreshToken().value)
