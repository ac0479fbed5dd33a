package app.auth.model

/**
 * The code Fitbit's authorize page hands back in the redirect, exchanged once for tokens.
 */
@JvmInline
value class AuthorizationCode(val value: String)
