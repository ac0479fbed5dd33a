package http.headers

import Yh.d_2
import di.g_2
import di.w_2
import di.z_2

internal fun z_2.setContentType(contentType: g_2) {
    this.b().g(w_2.a.c(), contentType.toString())
}

internal fun z_2.bearerAuth(token: String) {
    setHeader(w_2.a.e(), "Bearer $token")
}

/**
 * A null value adds no header at all instead of the text "null"; any other value is sent as its
 * toString().
 */
internal fun z_2.setHeader(key: String, value: Any?) {
    if (value == null) {
        return
    }

    this.b().g(key, value.toString())
}

internal fun d_2.setRequestHeader(key: String, value: Any?) {
    if (value == null) {
        return
    }

    this.j().k().g(key, value.toString())
}
