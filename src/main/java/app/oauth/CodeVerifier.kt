package app.oauth

import auth.errors.AuthError
import auth.errors.UnknownAuthError
import arrow.core.Either
import arrow.core.left
import arrow.core.nonFatalOrThrow
import arrow.core.right
import okio.ByteString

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
val verifierProvider: () -> Either<AuthError, CodeVerifier> = {
    val attempt: Either<Throwable, CodeVerifier> = try {
        // Catching Throwable keeps generation from throwing out of the provider. The failure
        // branch drops the cause and reports only UnknownAuthError.
        generateNewCodeVerifier().right()
    } catch (e: Throwable) {
        e.nonFatalOrThrow().left()
    }
    when (attempt) {
        is Either.Left -> Either.Left(UnknownAuthError)
        is Either.Right -> Either.Right(attempt.value)
    }
}

// base64url encoding of 32 bytes, without '=' padding
private fun generateNewCodeVerifier(): CodeVerifier {
    // 32 bytes encode to 44 base64url characters with one trailing '='. Trimming it leaves 43
    // characters.
    val byteStringized = ByteString.of(*ByteArray(32).also { java.security.SecureRandom().nextBytes(it) })
    return byteStringized
        .base64Url()
        .trimEnd('=')
        .let { s -> CodeVerifier.create(s) }
}
