/*
 * Fetches one day's activity summary from the Fitbit API and converts any failure into a
 * BodyWeightError through the imported error mapper.
 */
package app.activity.streams

import kotlinx.datetime.LocalDate
import app.auth.model.ActivityDaySummary
import arrow.core.Either
import auth.errors.BodyWeightError
import auth.errors.mapper as errorMapper
import fitbit.api.FitbitHttpApi
import fitbit.conversion2.activityDaySummaryOrError

class FetchActivityDaySummaryUseCase(
  private val fitbitHttpApi: FitbitHttpApi,
) : suspend (LocalDate) -> Either<BodyWeightError, ActivityDaySummary> {

  /**
   * As a suspend function type, the use case is called like a function, e.g.
   * fetchActivityDaySummaryUseCase(date), as the concurrent fetcher does.
   */
  override suspend fun invoke(localDate: LocalDate): Either<BodyWeightError, ActivityDaySummary> {
    val result = fitbitHttpApi.activityDaySummaryOrError(localDate)
    val mapError = errorMapper
    // Only the error side is mapped, the summary is passed through
    return when (result) {
      is Either.Left -> Either.Left(mapError(result.value))
      is Either.Right -> Either.Right(result.value)
    }
  }
}
