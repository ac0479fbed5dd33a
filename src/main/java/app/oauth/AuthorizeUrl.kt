package app.oauth

import app.auth.model.SessionSource
import app.auth.model.StringValue
import app.auth.model.ValueWrapper
import di.K_2
import di.N_2
import di.P_2
import di.S_2
import di.X
import di.a0_2
import tracking.target.TrackingTarget

/**
 * Creates Fitbit Authorize url with requested privileges from given scopes, client Id and redirect url.
 * @param scopes a list of scopes for which access is requested
 * @param credentials providing Fitbit client Id
 * @param redirectUrl sent as `redirect_uri`
 * @param codeChallenge client generated hash of [CodeVerifier]
 */
fun buildAuthorizeUrl(
    scopes: List<TrackingTarget>,
    credentials: SessionSource,
    redirectUrl: StringValue,
    codeChallenge: CodeChallenge,
): ValueWrapper {
    return a0_2.h {
        configureUrl(scopes, credentials, redirectUrl, codeChallenge)
    }.let { ValueWrapper.create(it) }
}

private fun P_2.configureUrl(
    scopes: List<TrackingTarget>,
    credentials: SessionSource,
    redirectUrl: StringValue,
    codeChallenge: CodeChallenge,
) {
    x("www.fitbit.com")
    z(X.c.d())
    S_2.h(this, arrayOf("oauth2", "authorize"))
    k().e(
        N_2.c {
            addQueryParameters(scopes, credentials, redirectUrl, codeChallenge)
        },
    )
}

private fun K_2.addQueryParameters(
    scopes: List<TrackingTarget>,
    credentials: SessionSource,
    redirectUrl: StringValue,
    codeChallenge: CodeChallenge,
) {
    // Scope labels are joined with single spaces into one parameter. An empty list gives an empty
    // scope value.
    val scopesCopy = scopes.joinToString(" ") { it.label }
    g("client_id", credentials.token.value)
    g("scope", scopesCopy)
    // Requests an authorization code, which is later exchanged along with the matching code
    // verifier.
    g("response_type", "code")
    g("redirect_uri", redirectUrl.value)
    g("code_challenge", codeChallenge.value)
    // This must match how the challenge is derived, SHA-256 over the verifier. Otherwise the
    // server cannot match the verifier presented at token exchange.
    g("code_challenge_method", "S256")
}
