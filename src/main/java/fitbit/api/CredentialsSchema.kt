package fitbit.api

import com.google.gson.annotations.SerializedName

/**
 * API client credentials.
 */
data class CredentialsSchema(
  @JvmField
  @SerializedName("client_id")
  val clientId: String = "",
  @JvmField
  @SerializedName("client_secret")
  val clientSecret: String = ""
)
