package app.activity.streams

import Jk.o_2
import app.auth.model.ActivityDaySummary
import auth.errors.BodyWeightError
import auth.errors.errorMapper
import fitbit.api.FitbitHttpApi
import fitbit.conversion2.activityDaySummaryOrError

/**
 * Callers see failures only as BodyWeightError, mapped through errorMapper.
 */
class FetchActivityDaySummaryUseCase(
  private val fitbitHttpApi: FitbitHttpApi,
) : suspend (o_2) -> c2.a_2<BodyWeightError, ActivityDaySummary> {

  override suspend fun invoke(localDate: o_2): c2.a_2<BodyWeightError, ActivityDaySummary> {
    val result = fitbitHttpApi.activityDaySummaryOrError(localDate)
    val mapError = errorMapper
    // Only the error side is mapped, the summary is passed through
    return when (result) {
      is c2.a_2.b_2 -> c2.a_2.b_2(mapError(result.e()))
      is c2.a_2.c_2 -> c2.a_2.c_2(result.e())
    }
  }
}
