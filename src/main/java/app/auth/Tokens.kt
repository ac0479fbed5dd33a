package app.auth

import kotlinx.serialization.*

@Serializable
data class Tokens(
    @SerialName("user_id")
    val userId: String,
    @SerialName("access_token")
    val accessToken: String,
    @SerialName("refresh_token")
    val refreshToken: String
)
