package app.oauth

import auth.errors.AuthError
import arrow.core.Either as a_2

/**
 * Generates the [CodeVerifier] once and returns the same result on every call.
 */
class LazyVerifierProvider : () -> a_2<AuthError, CodeVerifier> {

    /**
     * The default lazy is synchronized, so at most one verifier is generated. A failed result is
     * cached and returned on every later call.
     */
    private val lazyVerifier: Lazy<a_2<AuthError, CodeVerifier>> = lazy { computeVerifier() }

    private fun computeVerifier(): a_2<AuthError, CodeVerifier> {
        return verifierProvider.invoke()
    }

    private val verifier
        get() = lazyVerifier.value

    override fun invoke(): a_2<AuthError, CodeVerifier> {
        return verifier
    }
}
