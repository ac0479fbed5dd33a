/*
 * Extension helpers that append headers to Ktor message or request builders, converting each value
 * with toString.
 */
package http.headers

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMessageBuilder

internal fun HttpMessageBuilder.setContentType(contentType: ContentType) {
    this.headers.append(HttpHeaders.ContentType, contentType.toString())
}

internal fun HttpMessageBuilder.bearerAuth(token: String) {
    setHeader(HttpHeaders.Authorization, "Bearer $token")
}

/**
 * Null values add nothing. Others are appended, so a repeated key gains a second value instead of
 * replacing the first.
 */
internal fun HttpMessageBuilder.setHeader(key: String, value: Any?) {
    if (value == null) {
        return
    }

    this.headers.append(key, value.toString())
}

/**
 * Same null skip and append as setHeader, but only on HttpRequestBuilder.
 */
internal fun HttpRequestBuilder.setRequestHeader(key: String, value: Any?) {
    if (value == null) {
        return
    }

    this.headers.append(key, value.toString())
}
