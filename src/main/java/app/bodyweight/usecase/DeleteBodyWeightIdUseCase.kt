package app.bodyweight.usecase

import app.authstate.AuthState
import app.bodyweight.fitbit.BodyWeightFitbit
import arrow.core.Either
import fitbit.api.FitbitHttpApi
import fitbit.conversion2.deleteWeightOrError
import io.ktor.client.statement.HttpResponse

/**
 * Deletes the Fitbit weight log entry a stored reading came from. A request that fails comes back
 * as Left (never thrown), so the local deletion beside it goes ahead either way.
 */
class DeleteBodyWeightIdUseCase(
    private val fitbitHttpApi: FitbitHttpApi,
) {
    suspend operator fun invoke(fitbitId: BodyWeightFitbit.FitbitId): Either<AuthState, HttpResponse> =
        fitbitHttpApi.deleteWeightOrError(fitbitId.value)
}
