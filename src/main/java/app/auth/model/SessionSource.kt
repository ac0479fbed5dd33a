/*
 * The contract for anything that supplies a token, which itself exposes only a string value.
 */
package app.auth.model

interface SessionSource {

    interface Token {
        val value: String
    }

    val token: Token
}
