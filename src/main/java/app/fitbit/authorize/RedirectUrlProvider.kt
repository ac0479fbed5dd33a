/*
 * Serves a redirect URL that is read once from string resources at construction and wrapped as a
 * StringValue for callers.
 */
package app.fitbit.authorize

import android.content.Context
import app.auth.model.StringValue
import arrow.core.Either
import auth.errors.AuthError
import auth.errors.FetchRedirectUrlError
import com.talvitra.R

class RedirectUrlProvider(
    private val context: Context,
) : suspend () -> Either<AuthError, StringValue> {
    /**
     * Built eagerly, so a blank resource makes the constructor throw IllegalArgumentException
     * rather than invoke.
     */
    private val redirectUrl: StringValue =
        StringValue.StringValueDto(getRedirectUrlString().also { require(it.isNotBlank()) { "Fitbit redirect url missing" } })

    private fun getRedirectUrlString(): String = context.getString(R.string.fitbit_redirect_url)

    override suspend fun invoke(): Either<AuthError, StringValue> {
        return Either.catch { redirectUrl }.mapLeft { FetchRedirectUrlError }
    }
}
