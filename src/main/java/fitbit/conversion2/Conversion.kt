/*
 * Turns Fitbit API responses into the app's domain types, and wraps API calls so that failures
 * come back as AuthState values instead of thrown exceptions. Each OrError wrapper runs one
 * suspend call inside Either.catch. It sends any Throwable through the shared mapError lambda to
 * the Left side, then converts a success with a mapper lambda. Schema extensions parse single
 * summary fields into typed metrics, which ActivityDaySummary.of puts together with the requested
 * date.
 */
package fitbit.conversion2

import kotlinx.datetime.LocalDate
import activity2.ActivityGoalSchema
import activity2.GoalSchema
import io.ktor.client.statement.HttpResponse
import app.auth.model.ActivityDaySummary
import app.auth.model.ActivityDaySummary.CaloriesGoal as ActivityMetric
import app.auth.model.ActivityDaySummary.CaloriesActivity as CombinedMetrics
import app.auth.model.ActivityDaySummary.Distance
import app.auth.model.ActivityDaySummary.CaloriesCount as PrimaryMetric
import app.auth.model.ActivityDaySummary.CaloriesBMR as SecondaryMetric
import app.auth.model.ActivityDaySummary.Steps
import app.authstate.AuthState
import app.authstate.ServerErrorState
import app.authstate.UnauthenticatedState
import app.authstate.UnavailableDataState
import app.authstate.UnspecifiedState
import app.bodyweight.fitbit.BodyWeightFitbit
import app.bodyweight.fitbit.BodyWeightFitbit.FitbitId as LogId
import app.bodyweight.entity.BodyWeightEntity.WeightValue
import app.metrics.combineMetrics
import app.nutrition.calories.BribeRex
import arrow.core.Either
import arrow.core.flatMap
import com.talvitra.bodyweight.BodyWeight.Weight
import io.ktor.http.HttpStatusCode
import errors.ServerErrorException
import errors.UnauthenticatedException
import fitbit.api.FitbitHttpApi
import weightlog.WeightLogEntry
import weightlog.WeightLogItem
import weightlog.WeightLogResponse
import java.util.NoSuchElementException

/**
 * True only for status 500 (InternalServerError); every other code, including other 5xx codes,
 * gives false.
 */
fun HttpStatusCode.isMetric(): Boolean = this == HttpStatusCode.InternalServerError

/**
 * True only for status 401 (Unauthorized); 403 and other client errors give false.
 */
fun HttpStatusCode.isImperial(): Boolean = this == HttpStatusCode.Unauthorized

private fun Float.toWeight(): Weight = WeightValue(this)

private fun Long.toLogId(): LogId = LogId(this)

private fun ActivityGoalSchema.toActivityMetric(): ActivityMetric {
    return ActivityMetric.from(ActivityMetric.parse(goals.calories))
}

private fun ActivityGoalSchema.toPrimaryMetric(): PrimaryMetric {
    return PrimaryMetric.from(PrimaryMetric.parse(summary.caloriesOut))
}

private fun ActivityGoalSchema.toSecondaryMetric(): SecondaryMetric {
    return SecondaryMetric.from(SecondaryMetric.parse(summary.caloriesBMR))
}

/**
 * Built from a fresh parse of the primary and secondary values, so toDaySummary parses caloriesOut
 * and caloriesBMR twice, once directly and once here.
 */
private fun ActivityGoalSchema.toCombinedMetrics(): CombinedMetrics {
    return combineMetrics(
        toPrimaryMetric(),
        toSecondaryMetric(),
    )
}

private fun ActivityGoalSchema.toTertiaryMetric(): Distance =
    Distance.from(Distance.parse(summary.distance))

private fun ActivityGoalSchema.toLevelMetric(): Steps {
    return Steps.from(
        Steps.parse(summary.steps)
    )
}

/**
 * Each metric comes from its own parse of this schema, and the caller's date is passed through
 * unchanged as the summary's date.
 */
fun ActivityGoalSchema.toDaySummary(localDate: LocalDate): ActivityDaySummary {
    return ActivityDaySummary.of(
        localDate,
        toActivityMetric(),
        toPrimaryMetric(),
        toSecondaryMetric(),
        toCombinedMetrics(),
        toTertiaryMetric(),
        toLevelMetric(),
    )
}

private fun WeightLogEntry.toWeightEntry(): BodyWeightFitbit {
    return BodyWeightFitbit.Dto(
        remoteId = logId.toLogId(),
        weight = weight.toWeight(),
        localDate = date,
    )
}

/**
 * Only the first entry is used and any later ones are ignored. An empty entries list makes first()
 * throw NoSuchElementException, which mapError turns into UnavailableDataState.
 */
fun WeightLogResponse.toBodyWeightResult(): Either<AuthState, BodyWeightFitbit> {
    return Either.catch {
        entries.first().toWeightEntry()
    }.mapLeft(mapError)
}

fun WeightLogItem.toWeightLogEntry(): BodyWeightFitbit = entry.toWeightEntry()

fun GoalSchema.toGoal(): BribeRex.GoalCalories {
    return BribeRex.GoalCalories(this.goals.calories)
}

// Maps an exception from a request to the state reported to callers.
private val mapError: (Throwable) -> AuthState = { exception ->
    when (exception) {
        is UnauthenticatedException -> UnauthenticatedState
        is ServerErrorException -> ServerErrorState
        is NoSuchElementException -> UnavailableDataState
        else -> UnspecifiedState
    }
}

private val goalMapper: (GoalSchema) -> BribeRex.GoalCalories = { goal ->
    goal.toGoal()
}

private val weightLogMapper: (WeightLogItem) -> BodyWeightFitbit = { weightLogSchema ->
    weightLogSchema.toWeightLogEntry()
}

/**
 * Curried so the caller's date is bound first, and the resulting one-argument function can be
 * handed to Either.map.
 */
private val activityDayMapper: (LocalDate) -> (ActivityGoalSchema) -> ActivityDaySummary = { localDate ->
    { activityGoal ->
        activityGoal.toDaySummary(localDate)
    }
}

suspend fun FitbitHttpApi.activityDaySummaryOrError(
    localDate: LocalDate,
): Either<AuthState, ActivityDaySummary> {
    val result = Either.catch {
        getActivityGoal(localDate)
    }

    return result
        .mapLeft(mapError)
        .map(activityDayMapper(localDate))
}

suspend fun FitbitHttpApi.createWeightOrError(
    localDate: LocalDate,
    weight: Float,
): Either<AuthState, BodyWeightFitbit> {
    val result = Either.catch {
        createWeight(localDate, weight)
    }

    return result
        .mapLeft(mapError)
        .map(weightLogMapper)
}

/**
 * On success the raw HttpResponse is returned with no conversion and no status check.
 */
suspend fun FitbitHttpApi.deleteWeightOrError(logId: Long): Either<AuthState, HttpResponse> {
    val result = Either.catch {
        deleteWeightLog(logId)
    }

    return result
        .mapLeft(mapError)
}

suspend fun FitbitHttpApi.bodyWeightOrError(localDate: LocalDate): Either<AuthState, BodyWeightFitbit> {
    val result = Either.catch {
        getWeight(localDate)
    }

    return result
        .mapLeft(mapError)
        .flatMap {
            it.toBodyWeightResult()
        }
}

/**
 * The goal is passed straight to createGoal, and the returned schema's goals.calories becomes the
 * GoalCalories value.
 */
suspend fun FitbitHttpApi.createGoalOrError(goal: Long): Either<AuthState, BribeRex.GoalCalories> {
    val result = Either.catch {
        createGoal(goal)
    }

    return result
        .mapLeft(mapError)
        .map(goalMapper)
}
