package app.oauth

import app.auth.model.SessionSource
import app.auth.model.StringValue
import app.auth.model.ValueWrapper
import io.ktor.http.ParametersBuilder
import io.ktor.http.URLBuilder
import fitbit.api.FitbitUrl
import io.ktor.http.takeFrom
import io.ktor.http.appendPathSegments
import io.ktor.http.buildUrl
import io.ktor.http.parameters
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
    return buildUrl {
        configureUrl(scopes, credentials, redirectUrl, codeChallenge)
    }.let { ValueWrapper.wrap(it) }
}

private fun URLBuilder.configureUrl(
    scopes: List<TrackingTarget>,
    credentials: SessionSource,
    redirectUrl: StringValue,
    codeChallenge: CodeChallenge,
) {
    takeFrom(FitbitUrl.getAuthorizeBaseUrl())
    appendPathSegments("oauth2", "authorize")
    parameters.appendAll(
        parameters {
            addQueryParameters(scopes, credentials, redirectUrl, codeChallenge)
        },
    )
}

private fun ParametersBuilder.addQueryParameters(
    scopes: List<TrackingTarget>,
    credentials: SessionSource,
    redirectUrl: StringValue,
    codeChallenge: CodeChallenge,
) {
    // Scope labels are joined with single spaces into one parameter. An empty list gives an empty
    // scope value.
    val scopesCopy = scopes.joinToString(" ") { it.label }
    append("client_id", credentials.token.value)
    append("scope", scopesCopy)
    // Requests an authorization code, which is later exchanged along with the matching code
    // verifier.
    append("response_type", "code")
    append("redirect_uri", redirectUrl.value)
    append("code_challenge", codeChallenge.value)
    // This must match how the challenge is derived, SHA-256 over the verifier. Otherwise the
    // server cannot match the verifier presented at token exchange.
    append("code_challenge_method", "S256")
}
