/*
 * Creates a body weight entry for a date through the Fitbit HTTP API, using the raw value of the
 * given weight. An API failure is turned into a BodyWeightError, and a created entry is returned
 * as it is.
 */
package app.bodyweight

import arrow.core.Either
import auth.errors.BodyWeightError
import auth.errors.mapper as ErrorMapper
import com.talvitra.bodyweight.BodyWeight
import fitbit.api.FitbitHttpApi
import app.bodyweight.fitbit.BodyWeightFitbit
import fitbit.conversion2.createWeightOrError
import kotlinx.datetime.LocalDate

class CreateBodyWeightIdUseCase(private val fitbitHttpApi: FitbitHttpApi) :
    suspend (BodyWeight.Weight, LocalDate) -> Either<BodyWeightError, BodyWeightFitbit> {
  override suspend operator fun invoke(
      weight: BodyWeight.Weight,
      localDate: LocalDate
  ): Either<BodyWeightError, BodyWeightFitbit> {
    val createWeightOrError = fitbitHttpApi.createWeightOrError(localDate, weight.value)
    // A Left goes through the auth error mapper, while a Right keeps its value and is only wrapped
    // again.
    return when (createWeightOrError) {
      is Either.Left -> Either.Left(ErrorMapper(createWeightOrError.value))
      is Either.Right -> Either.Right(createWeightOrError.value)
    }
  }
}
