package fitbit.api

import app.auth.model.SessionSource

/**
 * Session source backed by the API client credentials.
 */
data class CredentialsDto(private val credentialsSchema: CredentialsSchema) : SessionSource {

  /**
   * Returns the client id as the session token.
   */
  override val token: SessionSource.Token get() = ClientIdDto(credentialsSchema.clientId)

  /**
   * The client id is wrapped as a token, usually with no separate object at runtime.
   */
  @JvmInline
  value class ClientIdDto(override val value: String) : SessionSource.Token
}
