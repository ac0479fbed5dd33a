/*
 * Checks that deleting a stored weight removes only that row, and that Fitbit is asked only when
 * the row has a Fitbit id mapping. The Fitbit API stub fails on every call and counts its calls in
 * fitbitRequests. Each test stores readings through CreateBodyWeightLocalUseCase, deletes one
 * through DeleteBodyWeightUseCase, and then reads the repository, the mapping table and the
 * counter.
 */
package com.talvitra.bodyweight

import app.bodyweight.fitbit.BodyWeightFitbit
import app.bodyweight.mapping.BodyWeightIdMapping
import app.bodyweight.usecase.DeleteBodyWeightIdUseCase
import app.bodyweight.usecase.DeleteBodyWeightUseCase
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import com.talvitra.database.AppDatabase
import fitbit.api.FitbitHttpApi
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BodyWeightDeletionTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    /**
     * JUnit 4 creates a new instance of the class for each test method, so this counter starts at
     * zero in every test.
     */
    private var fitbitRequests = 0

    /** Fitbit can't be reached: every request fails before it is sent. */
    private val fitbitHttpApi = FitbitHttpApi { fitbitRequests++; error("Fitbit unreachable") }
    /**
     * The delete use case gets the weight repository, the Fitbit mapping DAO and a Fitbit delete
     * step. That step is built on the failing stub, so any Fitbit call it makes throws.
     */
    private val deleteBodyWeight = DeleteBodyWeightUseCase(
        database.bodyWeightRepository(),
        database.bodyWeightFitbitDao(),
        DeleteBodyWeightIdUseCase(fitbitHttpApi),
    )

    @After
    fun close() = database.close()

    /**
     * The create use case returns its own id type, and delete takes a BodyWeightId. getOrThrow
     * makes a failed insert fail the test at this point.
     */
    private suspend fun store(localDate: LocalDate, kg: Float): BodyWeight.BodyWeightId {
        val id = CreateBodyWeightLocalUseCase(database.bodyWeightRepository())(object : BodyWeight {
            override val localDate = localDate
            override val weight = BodyWeight.Weight.of(kg)
        }).getOrThrow()
        return BodyWeight.BodyWeightId(id.value)
    }

    @Test
    fun aLocalWeightIsDeletedWithoutAskingFitbit() = runBlocking {
        // A second reading is kept so the test can show that only the deleted row is gone.
        store(LocalDate(2026, 3, 13), 80f)
        val deleted = store(LocalDate(2026, 3, 14), 81f)

        assertTrue(deleteBodyWeight(deleted).isSuccess)

        assertEquals(listOf(80f), database.bodyWeightRepository().getAllBodyWeights().map { it.weight.value })
        // No mapping row exists for this reading, so the stub must never have run.
        assertEquals(0, fitbitRequests)
    }

    @Test
    fun aWeightFromFitbitIsDeletedLocallyEvenWhenFitbitFails() = runBlocking {
        val fromFitbit = store(LocalDate(2026, 3, 14), 81f)
        // This mapping links the local row to Fitbit id 9001. It is the only thing that makes
        // delete try Fitbit.
        database.bodyWeightFitbitDao().insert(BodyWeightIdMapping(fromFitbit, BodyWeightFitbit.FitbitId(9001)))

        // Delete still reports success even though the stub throws.
        assertTrue(deleteBodyWeight(fromFitbit).isSuccess)

        assertEquals(1, fitbitRequests)
        assertTrue(database.bodyWeightRepository().getAllBodyWeights().isEmpty())
        // The mapping row is removed along with the weight.
        assertTrue(database.bodyWeightFitbitDao().getAllBodyWeights().isEmpty())
    }
}
