/*
 * Holds a user id, access token and refresh token behind an interface, with one immutable
 * implementation. Each string sits in its own inline value class, so the three cannot be swapped
 * where they are passed. Equality and hashing use the values of all three.
 */
package app.auth.model

interface AuthTokens {

    fun getRefreshToken(): RefreshToken

    fun getAccessToken(): AccessToken

    fun getUserId(): UserId

    class AuthTokensDto(
        private val userId: UserId,
        private val accessToken: AccessToken,
        private val refreshToken: RefreshToken,
    ) : AuthTokens {
        override fun getRefreshToken(): RefreshToken {
            return refreshToken
        }

        override fun getAccessToken(): AccessToken {
            return accessToken
        }

        override fun getUserId(): UserId {
            return userId
        }

        /**
         * Instances are equal only when all three fields match, and comparing value classes
         * compares their wrapped strings.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AuthTokensDto) return false

            if (userId != other.userId) return false
            if (accessToken != other.accessToken) return false
            if (refreshToken != other.refreshToken) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the fields with a factor of 31 in the same order equals checks them, so
            // equal instances hash alike.
            var result = userId.hashCode()
            result = 31 * result + accessToken.hashCode()
            result = 31 * result + refreshToken.hashCode()
            return result
        }

        override fun toString(): String {
            return "Dto(userId=$userId, accessToken=$accessToken, refreshToken=$refreshToken)"
        }
    }

    @JvmInline
    value class AccessToken(val value: String)

    @JvmInline
    value class RefreshToken(val value: String)

    @JvmInline
    value class UserId(val value: String)
}
