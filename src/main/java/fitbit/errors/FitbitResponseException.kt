package fitbit.errors

import errors.ServerErrorException
import io.ktor.client.statement.HttpResponse

/**
 * Fitbit answered 500 Internal Server Error; [body] is the error text it sent.
 */
class FitbitResponseException(
    val response: HttpResponse,
    val body: String,
) : ServerErrorException("Fitbit ${response.call.request.url}: ${response.status}. Text: \"$body\"")
