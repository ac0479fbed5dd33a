/*
 * Tests creating, changing and deleting activity records through their use cases against a
 * database from AppDatabase.create, which is closed after each test. The selected date is pinned
 * to one day, so every created record lands on that day. Each test reads the records back through
 * the record DAO for that day.
 */
package com.talvitra.activities

import app.activity.Activity
import app.activity.Activity2
import app.activity.ActivityDuration
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.activity.data.DurationDto
import app.activity.delete.DeleteActivityRecordUseCase
import app.activity.usecases.CreateOrFetchActivityUseCase
import app.activityrecord.create.CreateActivityRecordUseCase
import app.activityrecord.update.UpdateActivityRecordUseCase
import app.summary.ActivityRecordDerived
import app.summary.ActivityRecordMapper
import app.summary.DerivedActivityRecordRow
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.first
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
class ActivityRecordUseCasesTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    private val day = LocalDate(2026, 3, 14)
    /**
     * CreateActivityRecordUseCase files each record under this provider's date, which is why the
     * tests query activityRecordsFor(day).
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }
    private val createRecord = CreateActivityRecordUseCase(
        database.activityRecordDao(),
        selectedDate,
        CreateOrFetchActivityUseCase(database.activityDao()),
    )

    /**
     * Builds a "Running" ActivityDuration with the given activity id and minutes, at a rate of
     * 0.15.
     */
    private fun running(id: Long, minutes: Long) = object : ActivityDuration {
        override val id = object : Activity.ActivityId { override val value = id }
        override val name = "Running"
        override val calorieRate: Activity.CalorieRate = CalKgMinDto(0.15f)
        override val durationValue: Activity.Duration = DurationDto(minutes)
    }

    /**
     * Returns the row id from the insert, which the records then refer to.
     */
    private suspend fun storeRunning(): Long = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))

    @After
    fun close() = database.close()

    @Test
    fun recordIsStoredForTheSelectedDayWithItsDuration() = runBlocking {
        val activityId = storeRunning()

        assertTrue(createRecord(running(activityId, 30)).isSuccess)

        val rows = database.activityRecordDao().activityRecordsFor(day).first()
        // Compares (activity id, minutes) pairs, so the check also proves that exactly one record
        // was stored.
        assertEquals(listOf(activityId to 30L), rows.map { it.activity.id.value to it.duration.minutes })
    }

    @Test
    fun recordOfAnActivityThatIsNotStoredFails() = runBlocking {
        // An unknown activity id fails the create and leaves no record behind.
        assertTrue(createRecord(running(42, 30)).isFailure)
        assertTrue(database.activityRecordDao().activityRecordsFor(day).first().isEmpty())
    }

    @Test
    fun recordOfANamedActivityCreatesTheActivityOnceAndThenReusesIt() = runBlocking {
        // This passes the id-0 duration through ActivityRecordMapper, the path that creates or
        // reuses the activity by name. Both results must carry the same value, and both durations
        // must be stored in the order they were created.
        val first = createRecord(ActivityRecordMapper.map(running(0, 20), day)).getOrThrow()
        val second = createRecord(ActivityRecordMapper.map(running(0, 45), day)).getOrThrow()

        assertEquals(first.value, second.value)
        assertEquals(listOf(20L, 45L), database.activityRecordDao().activityRecordsFor(day).first().map { it.duration.minutes })
    }

    @Test
    fun durationChangeAndDeletionReachTheStoredRecord() = runBlocking {
        createRecord(running(storeRunning(), 30))
        // single() fails unless the create stored exactly one record.
        val recordId = database.activityRecordDao().activityRecordsFor(day).first().single().id
        // Only toDuration answers; the other two throw. For the update to succeed, it must
        // therefore read nothing but the duration, which here is the app.dto DurationDto.
        val changed = DerivedActivityRecordRow(recordId, object : ActivityRecordDerived {
            override fun toDuration(): Activity2.Duration = app.dto.DurationDto(50)
            override fun toCalories(): Activity2.ActivityCaloriesValue = throw UnsupportedOperationException()
            override fun toCaloriesChange(): Activity2.ActivityCaloriesValue.VolumeChange = throw UnsupportedOperationException()
        })

        assertTrue(UpdateActivityRecordUseCase(database.activityRecordDao())(changed).isSuccess)
        // Reads the duration back through the record's own id, so the change reached the stored
        // row.
        assertEquals(50L, database.activityRecordDao().observeDurations(recordId).first().single().minutes)

        assertTrue(DeleteActivityRecordUseCase(database.activityRecordDao())(recordId).isSuccess)
        assertTrue(database.activityRecordDao().activityRecordsFor(day).first().isEmpty())
    }
}
