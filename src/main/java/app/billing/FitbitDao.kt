package app.billing

import android.content.Context
import app.auth.model.SessionSource
import arrow.core.Either
import auth.errors.AuthError
import auth.errors.FetchCredentialsError
import com.google.gson.Gson
import com.talvitra.R
import fitbit.api.CredentialsDto
import fitbit.api.CredentialsSchema

/**
 * Reads the app's Fitbit client credentials, shipped as res/raw/fitbit_credentials.json
 * ({"client_id": "...", "client_secret": "..."}).
 */
class FitbitDao(private val context: Context) {

    /**
     * A missing or unreadable file, or one without a client id, gives FetchCredentialsError.
     */
    suspend fun fetchCredentials(): Either<AuthError, SessionSource> =
        Either.catch {
            val schema = context.resources.openRawResource(R.raw.fitbit_credentials)
                .bufferedReader()
                .use { reader -> Gson().fromJson(reader, CredentialsSchema::class.java) }
            require(schema.clientId.isNotBlank()) { "Fitbit client id missing" }
            CredentialsDto(schema)
        }.mapLeft { FetchCredentialsError }
}
