package app.oauth

import auth.errors.AuthError
import auth.errors.UnknownAuthError
import c2.a_2
import c2.b_2
import c2.j_2
import ql.h_2

/**
 * Code verifier from which the [CodeChallenge] of the authorize request is derived.
 */
interface CodeVerifier {
    val value: String

    companion object {
        /**
         * Constructor to create [CodeVerifier] instance.
         * @see [CodeVerifier].
         */
        fun create(value: String): CodeVerifier {
            return Dto(value)
        }
    }

    /**
     * Inline implementation of [CodeVerifier].
     */
    @JvmInline
    private value class Dto(override val value: String) : CodeVerifier
}

/**
 *  Generates [CodeVerifier] instance.
 *  Any failure while generating it is reported as [UnknownAuthError].
 */
val verifierProvider: () -> a_2<AuthError, CodeVerifier> = {
    val attempt: a_2<Throwable, CodeVerifier> = try {
        // Catching Throwable keeps generation from throwing out of the provider. The failure
        // branch drops the cause and reports only UnknownAuthError.
        b_2.c(generateNewCodeVerifier())
    } catch (e: Throwable) {
        b_2.a(j_2.a(e))
    }
    when (attempt) {
        is a_2.b_2 -> a_2.b_2(UnknownAuthError)
        is a_2.c_2 -> a_2.c_2(attempt.e())
    }
}

// base64url encoding of 32 bytes, without '=' padding
private fun generateNewCodeVerifier(): CodeVerifier {
    // 32 bytes encode to 44 base64url characters with one trailing '='. Trimming it leaves 43
    // characters.
    val byteStringized = h_2.d.g(tl.a_2.a.a(ByteArray(32)))
    return byteStringized
        .g()
        .trimEnd('=')
        .let { s -> CodeVerifier.create(s) }
}
