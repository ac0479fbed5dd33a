package http.headers

import io.ktor.client.request.HttpRequestBuilder as d_2
import io.ktor.http.ContentType as g_2
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMessageBuilder as z_2

internal fun z_2.setContentType(contentType: g_2) {
    this.headers.append(HttpHeaders.ContentType, contentType.toString())
}

internal fun z_2.bearerAuth(token: String) {
    setHeader(HttpHeaders.Authorization, "Bearer $token")
}

/**
 * A null value adds no header at all instead of the text "null"; any other value is sent as its
 * toString().
 */
internal fun z_2.setHeader(key: String, value: Any?) {
    if (value == null) {
        return
    }

    this.headers.append(key, value.toString())
}

internal fun d_2.setRequestHeader(key: String, value: Any?) {
    if (value == null) {
        return
    }

    this.headers.append(key, value.toString())
}
