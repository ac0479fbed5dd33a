/*
 * Declares the storage contract for body-weight entries. Suspend functions do one-shot writes and
 * reads: save returns a Long, plus update, delete by id, the full list and one day's timestamps.
 * Flow functions serve queries that callers collect, filtered by date range, single date, id or
 * weight. Results come back as entities, derived DTOs, weight values, presence maps or
 * WeightAvailability.
 */
package app.bodyweight.db

import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.entity.BodyWeightWithId
import app.bodyweight.dto2.BodyWeightDerivedDto
import app.bodyweight.dto2.BodyWeightIdDerivedDto
import app.bodyweight.dto2.PresenceDto
import weight.WeightAvailability
import com.talvitra.bodyweight.BodyWeight
import java.time.DayOfWeek
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

interface BodyWeightRepository {

    suspend fun saveBodyWeight(bodyWeight: BodyWeightEntity): Long

    suspend fun updateBodyWeight(bodyWeight: BodyWeightWithId)

    suspend fun deleteBodyWeight(bodyWeightId: Long)

    fun observeBodyWeightsBetween(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Flow<List<BodyWeightEntity>>


    suspend fun getAllBodyWeights(): List<BodyWeightEntity>

    fun observeLatestEntries(): Flow<List<BodyWeightIdDerivedDto>>

    fun observeEntriesBefore(upperBound: LocalDate): Flow<List<BodyWeightIdDerivedDto>>

    fun observeEntriesOnDate(
        localDate: LocalDate,
        weight: BodyWeight.Weight,
    ): Flow<List<BodyWeightDerivedDto>>

    /**
     * Keyed by DayOfWeek, the map holds at most seven entries. If the range spans more than a
     * week, the same weekday in different weeks shares one key.
     */
    fun observeWeightsByDay(
        startDate: LocalDate,
        endDate: LocalDate,
    ): Flow<Map<DayOfWeek, PresenceDto>>

    fun observeAvailability(): Flow<WeightAvailability>

    fun observeAvailabilityOn(localDate: LocalDate): Flow<WeightAvailability>

    fun observeAllHistory(): Flow<List<BodyWeightEntity.WeightValue>>

    fun observeHistoryById(bodyWeightId: BodyWeight.BodyWeightId): Flow<List<BodyWeightEntity.WeightValue>>

    fun observeHistoryByWeight(
        localDate: LocalDate,
        weight: BodyWeight.Weight,
    ): Flow<List<BodyWeightEntity.WeightValue>>

    fun observeEntriesByWeight(
        bodyWeightId: BodyWeight.BodyWeightId,
        weight: BodyWeight.Weight,
    ): Flow<List<BodyWeightIdDerivedDto>>

    fun observeWeightsUpTo(upperBoundInclusive: LocalDate): Flow<List<BodyWeightEntity>>

    suspend fun getDailyBodyWeights(localDate: LocalDate): List<BodyWeightEntity.BodyWeightTimestamp>
}
