package fitbit.errors

import errors.UnauthenticatedException
import io.ktor.client.statement.HttpResponse

/**
 * Fitbit answered 401 Unauthorized; [body] is the error text it sent.
 */
class FitbitStatusException(
    val response: HttpResponse,
    val body: String,
) : UnauthenticatedException("Fitbit ${response.call.request.url}: ${response.status}. Text: \"$body\"")
