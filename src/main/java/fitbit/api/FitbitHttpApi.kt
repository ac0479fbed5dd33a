/*
 * Issues the app's activity-goal and weight-log HTTP calls, one suspend function per call. Each
 * function asks the provider for an HttpClient afresh, sets a relative path plus any query
 * parameters, and decodes the response body into the schema type its signature returns. The one
 * exception is weight-log deletion, which hands back the raw HttpResponse.
 */
package fitbit.api

import activity2.ActivityGoalSchema
import activity2.GoalSchema
import weightlog.WeightLogItem as WeightLogSchema
import weightlog.WeightLogResponse as WeightSchema
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.appendPathSegments
import kotlinx.datetime.LocalDate

class FitbitHttpApi(
    private val fitbitHttpClientProvider: () -> HttpClient
) {
    suspend fun createGoal(goal: Long): GoalSchema {
        val response = fitbitHttpClientProvider().post {
            url("activities/goals/daily.json")
            // The goal type is fixed to caloriesOut, and both it and the value travel as request
            // parameters.
            parameter("type", "caloriesOut")
            parameter("value", "$goal")
        }

        return response.body()
    }

    suspend fun getActivityGoal(localDate: LocalDate): ActivityGoalSchema {
        val response = fitbitHttpClientProvider().get {
            url("activities/date/")
            // The date is added as its own path segment in ISO year-month-day form, followed by
            // .json.
            url {
                appendPathSegments("$localDate.json")
            }
        }

        return response.body()
    }

    suspend fun getWeight(localDate: LocalDate): WeightSchema {
        val response = fitbitHttpClientProvider().get {
            url("body/log/weight/date/")
            url {
                appendPathSegments("$localDate.json")
            }
        }

        return response.body()
    }

    suspend fun createWeight(localDate: LocalDate, weight: Float): WeightLogSchema {
        return fitbitHttpClientProvider().post {
            url("body/log/weight.json")
            // Date and weight are sent as query parameters in text form, so a weight of 72.5f
            // becomes 72.5.
            parameter("date", localDate.toString())
            parameter("weight", weight.toString())
        }.body()
    }

    /**
     * Nothing is decoded here, so callers must read the status themselves. A logId of 123 yields
     * body/log/weight/123.json.
     */
    suspend fun deleteWeightLog(logId: Long): HttpResponse {
        return fitbitHttpClientProvider().delete {
            url("body/log/weight")
            url {
                appendPathSegments("$logId.json")
            }
        }
    }
}
