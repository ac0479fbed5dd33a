/*
 * Checks ActivityPresenter and UpdateActivityUseCase against Room, with the body weight fixed at
 * 70 kg by a one-value flow. The presenter shows a stored rate as calories per minute at that
 * weight and steps it through onChange; the use case is given the same presenter, and update(id)
 * writes the values the presenter holds back as a per-kilogram rate.
 */
package com.talvitra.activities

import activity.fetch.ActivityPresenter
import app.activity.data.ActivityEntity
import app.activity.data.ActivityIdDto
import app.activity.data.CalKgMinDto
import app.activity.usecase.UpdateActivityUseCase
import app.weight.Weight
import com.talvitra.activity.ActivityData
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModifyActivityTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val presenter = ActivityPresenter(database.activityDao()) {
        flowOf(object : Weight { override val value = 70f })
    }
    private val update = UpdateActivityUseCase(database.activityDao(), presenter)

    @After
    fun close() = database.close()

    @Test
    fun steppedCaloriesPerMinuteAreStoredAsCaloriesPerKilogramAndMinute() = runBlocking {
        database.activityDao().insertActivity(ActivityEntity("Rowing", CalKgMinDto(0.1f)))
        val id = checkNotNull(database.activityDao().findActivityByName("Rowing")).id

        withTimeout(10_000) {
            // 0.1 kcal/kg/min × 70 kg = 7 kcal per minute.
            assertEquals(7f, presenter(id).first().mass.value, 0.001f)
            presenter.onChange(ActivityData.Mass.MassChange.of(1f))
            // 7 + 1 - 10 would be -2; the value stops at 0.
            presenter.onChange(ActivityData.Mass.MassChange.of(-10f))
            assertEquals(0f, presenter(id).first().mass.value, 0.001f)
            // From 0, the step gives 10.5.
            presenter.onChange(ActivityData.Mass.MassChange.of(10.5f))

            assertTrue(update(id).isSuccess)
        }

        val stored: ActivityIdDto = checkNotNull(database.activityDao().findActivityByName("Rowing"))
        // 10.5 kcal per minute at 70 kg is stored as 10.5 / 70 = 0.15 kcal/kg/min.
        assertEquals(10.5f / 70f, stored.calorieRate.value, 0.0001f)
    }

    @Test
    fun updateOfAnActivityThatIsNotStoredFails() = runBlocking {
        // No activity with id 99 was inserted, and the update returns a failed Result.
        assertTrue(withTimeout(10_000) { update(ActivityIdDto.Id(99)) }.isFailure)
    }
}
