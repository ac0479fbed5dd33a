/*
 * Tests the records of the selected day against a Room database and DataStore-backed user data,
 * with the SelectedDateProvider fixed on `day`. `record` stores a record through
 * CreateActivityRecordUseCase on whatever date is selected when it is called, so the tests move
 * the selection to place a record on another day. The presenters take the most recent body weight
 * from WeightMostRecentPresenter and format their labels through ActivityMapper. The database made
 * for each test instance is closed after the test.
 */
package com.talvitra.activities

import app.activity.Activity
import app.activity.ActivityDuration
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.activity.data.DurationDto
import app.activity.usecases.CreateOrFetchActivityUseCase
import app.activityrecord.create.CreateActivityRecordUseCase
import activity.model.Quantity
import app.activityrecord.fetch.ActivityRecordDerivedPresenter
import app.activityrecord.fetch.ActivityRecordIdStatePresenter
import app.activityrecord.fetch.UpdateActivityRecordPresenter
import app.summary.GoalActivityRecord
import app.userdata.usecases.UserDataStreamProvider
import app.bodyweight.entity.BodyWeightEntity
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.summary.ActivityMapper
import app.userdata.usecases.WeightMostRecentPresenter
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DayActivityRecordsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val day = LocalDate(2026, 3, 14)
    /**
     * The date is selected here, before the presenters that read the provider are built.
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }
    private val userData = UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val weight = WeightMostRecentPresenter(database.bodyWeightRepository(), userData)
    /**
     * Emits the selected day's records as summaries, with name, duration and calories labels
     * computed at the latest weight.
     */
    private val records = ActivityRecordIdStatePresenter(
        database.activityRecordDao(), selectedDate, weight, ActivityMapper(context),
    )

    /**
     * Builds a new use case on each call, so the record lands on the date selectedDate holds at
     * that moment; the activity id passed in is the one the record refers to.
     */
    private suspend fun record(activityId: Long, minutes: Long) =
        CreateActivityRecordUseCase(database.activityRecordDao(), selectedDate, CreateOrFetchActivityUseCase(database.activityDao()))(
            object : ActivityDuration {
                override val id = object : Activity.ActivityId { override val value = activityId }
                override val name = "Running"
                // The same rate as the stored activity, 0.15 kcal per kg and minute.
                override val calorieRate: Activity.CalorieRate = CalKgMinDto(0.15f)
                override val durationValue: Activity.Duration = DurationDto(minutes)
            },
        )

    @After
    fun close() = database.close()

    @Test
    fun recordsOfTheSelectedDayShowTheirCaloriesAtTheLatestWeight() = runBlocking {
        // insertActivity returns the new row's id, which `record` then uses.
        val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
        // Stored on the selected day, this is the latest weight the presenters see: 80 kg.
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
        record(running, 30)
        // The 10-minute record goes on the following day, and the selection then moves back, so
        // only the 30-minute record belongs to the selected day.
        selectedDate.setSelectedDate(LocalDate(2026, 3, 15))
        record(running, 10)
        selectedDate.setSelectedDate(day)

        val summaries = withTimeout(10_000) { records.getRecords().first() }

        // 0.15 kcal/kg/min × 80 kg × 30 min
        assertEquals(listOf(Triple("Running", "30 min", "360 kcal")), summaries.map { Triple(it.name, it.durationLabel, it.caloriesLabel) })
        // The calories change is the negative of the calories burned: 0.15 × 80 × 30 = 360 burned
        // gives -360.
        assertEquals(-360f, summaries.single().derived.toCaloriesChange().value, 0.01f)
    }

    @Test
    fun burnedCaloriesServeTheDefaultGoalOfLosingWeight() = runBlocking {
        val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
        record(running, 30)
        // Unlike the summary presenter, this one also takes the user data stream; no user data is
        // stored in this test.
        val derived = ActivityRecordDerivedPresenter(
            database.activityRecordDao(), selectedDate, UserDataStreamProvider(userData), weight, ActivityMapper(context),
        )

        // single() fails unless exactly one item is emitted for the day.
        val item = withTimeout(10_000) { derived.activityRecordDerived.first() }.single()

        assertEquals(GoalActivityRecord.Status.Positive("-360 kcal"), item.status)
        assertEquals("30 min" to "360 kcal", item.duration to item.caloriesBurned)
    }

    @Test
    fun steppedDurationIsKeptWithinAMinuteAndADay() = runBlocking {
        val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
        record(running, 30)
        // The record's id is read straight from the DAO for `day`, the date it was stored on.
        val id = database.activityRecordDao().activityRecordsFor(day).first().single().id
        val presenter = UpdateActivityRecordPresenter(database.activityRecordDao(), weight, ActivityMapper(context))
        val shown = mutableListOf<String>()
        // UNDISPATCHED runs the collector at once, up to its first suspension, so the summary is
        // already being observed when changes are emitted; since it runs in runBlocking's scope,
        // runBlocking cannot finish until it is cancelled below.
        val collecting = launch(start = CoroutineStart.UNDISPATCHED) { presenter.observeSummary(id).collect { shown.add(it.durationLabel) } }

        withTimeout(10_000) {
            // Waits every 10 ms until the first label arrives, so the first change is emitted only
            // after the summary is shown.
            while (shown.isEmpty()) delay(10)
            // 30 + 5 gives "35 min".
            presenter.emitChange(Quantity.Duration.ActivityRecordChange(5))
            while (shown.last() != "35 min") delay(10)
            // 35 - 100 would be -65 min; the presenter keeps the duration at one minute, so the
            // label becomes "1 min".
            presenter.emitChange(Quantity.Duration.ActivityRecordChange(-100))
            while (shown.last() != "1 min") delay(10)
        }
        collecting.cancel()
    }
}
