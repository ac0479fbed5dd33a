package installation.mapping

import app.auth.model.AuthTokens
import session.TokenPair

/**
 * Positional order: access token first, refresh token second.
 */
public fun AuthTokens.toPair(): TokenPair = TokenPair(accessToken, refreshToken)
