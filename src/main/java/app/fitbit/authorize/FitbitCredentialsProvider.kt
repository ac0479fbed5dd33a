/*
 * Supplies session credentials by delegating to the DAO's fetchCredentials and passing its result
 * through unchanged.
 */
package app.fitbit.authorize

import app.auth.model.SessionSource
import app.billing.FitbitDao
import arrow.core.Either
import auth.errors.AuthError

class FitbitCredentialsProvider(
    private val fitbitDao: FitbitDao,
) : suspend () -> Either<AuthError, SessionSource> {
    override suspend fun invoke(): Either<AuthError, SessionSource> {
        return fitbitDao.fetchCredentials()
    }
}
