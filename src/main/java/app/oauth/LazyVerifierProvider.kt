package app.oauth

import auth.errors.AuthError
import arrow.core.Either

/**
 * Generates the [CodeVerifier] once and returns the same result on every call.
 */
class LazyVerifierProvider : () -> Either<AuthError, CodeVerifier> {

    /**
     * The default lazy is synchronized, so at most one verifier is generated. A failed result is
     * cached and returned on every later call.
     */
    private val lazyVerifier: Lazy<Either<AuthError, CodeVerifier>> = lazy { computeVerifier() }

    private fun computeVerifier(): Either<AuthError, CodeVerifier> {
        return verifierProvider.invoke()
    }

    private val verifier
        get() = lazyVerifier.value

    override fun invoke(): Either<AuthError, CodeVerifier> {
        return verifier
    }
}
