package app.oauth

import okio.ByteString.Companion.encodeUtf8

/**
 * Code challenge of the authorize request, derived from a [CodeVerifier]
 * with the SHA-256 method.
 */
interface CodeChallenge {
    val value: String

    companion object {
        /**
         * Constructor to create [CodeChallenge] instance.
         * @see [CodeChallenge].
         */
        fun create(value: String): CodeChallenge {
            return Dto(value)
        }
    }

    /**
     * Inline implementation of [CodeChallenge].
     */
    @JvmInline
    private value class Dto(override val value: String) : CodeChallenge
}

/**
 * Calculates [CodeChallenge] from given [CodeVerifier].
 * Apply SHA-256 to the UTF-8 bytes of this [CodeVerifier] value, encode the hash as base64url.
 * Then trim trailing '=' sign.
 */
val challengeTransform: (CodeVerifier) -> CodeChallenge = { verifier ->
    deriveChallenge(verifier)
}

private fun deriveChallenge(verifier: CodeVerifier): CodeChallenge {
    // SHA-256 gives 32 bytes, which base64url-encode to 44 characters ending in one '='. PKCE
    // values carry no padding, so trimming leaves 43.
    val encoded = verifier.value.encodeUtf8()
        .sha256()
        .base64Url()
        .trimEnd('=')
    return CodeChallenge.create(encoded)
}
