/*
 * Illegal-state exception carrying an optional HTTP response, cause and message, all null by
 * default.
 */
package encryption

import io.ktor.client.statement.HttpResponse as Response

class ResponseException(
    private val response: Response? = null,
    override val cause: Throwable? = null,
    override val message: String? = null
) : IllegalStateException()
