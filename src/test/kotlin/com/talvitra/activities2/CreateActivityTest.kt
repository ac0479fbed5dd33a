package com.talvitra.activities2

import activity.fetch.CreateActivityPresenter
import activity.model.Activity2
import activity.model.ActivityAggregatedProducer
import app.activity.usecases.UpsertActivityUseCase
import app.bodyweight.entity.BodyWeightEntity
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.userdata.usecases.WeightMostRecentPresenter
import app.weight.Weight
import arrow.core.Either
import com.talvitra.database.AppDatabase
import errors.NetworkActivityError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 39: a custom activity is created from a name, a body weight, a duration and the calories
 * burned, and stored (or, under a name already stored, modified).
 */
@RunWith(RobolectricTestRunner::class)
class CreateActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val weight = WeightMostRecentPresenter(
        database.bodyWeightRepository(),
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))),
    )
    // Built on first use, after the test has stored its body weight: the presenter starts from
    // the weight it first reads and then moves only by the steps given to it.
    private val presenter by lazy { CreateActivityPresenter(scope, weight, ActivityAggregatedProducer()) }
    private val upsert by lazy {
        UpsertActivityUseCase(database.activityDao(), database.userGeneratedDao(), database, presenter)
    }

    private fun storeWeight(kilograms: Float) = runBlocking {
        database.bodyWeightRepository()
            .saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(kilograms)))
    }

    @After
    fun close() {
        scope.cancel()
        database.close()
    }

    @Test
    fun rateIsTheCaloriesPerKilogramAndMinuteAndANameIsRequired() = runBlocking {
        storeWeight(80f)
        withTimeout(10_000) {
            assertEquals(Either.Left(NetworkActivityError), presenter.awaitAggregated())

            // Nothing burned until the calories are given: a rate of 0, and the name alone goes on.
            presenter.updateLabel(Activity2.ActivityLabel.create("Rowing"))
            assertEquals(0f, presenter.awaitAggregated().getOrNull()!!.activity.calorieRate.value)
            presenter.emitWeightChange(Weight.Change.of(20f))
            presenter.updateProfile(Activity2.Calories.VolumeChange.of(300f))
            // 300 kcal in the default 30 min at 100 kg; the weight may show before the rate follows it.
            val aggregated = presenter().first { it.weight.value == 100f && it.activity.calorieRate.value < 0.11f }
            assertEquals(300f / (30 * 100), aggregated.activity.calorieRate.value, 0.0001f)

            // A duration never drops under a minute, so the rate stays finite.
            presenter.updateActivity(Activity2.Duration.ActivityRecordChange.of(-60))
            assertEquals(3f, presenter().first { it.duration.amount() == 1L }.activity.calorieRate.value, 0.0001f)
            assertTrue(presenter.awaitAggregated().isRight())
        }
    }

    @Test
    fun activityIsStoredAsUserGeneratedAndModifiedUnderTheSameName() = runBlocking {
        storeWeight(80f)
        presenter.updateLabel(Activity2.ActivityLabel.create("Rowing"))
        presenter.updateProfile(Activity2.Calories.VolumeChange.of(240f))

        val created = withTimeout(10_000) { upsert() }.getOrThrow()
        // 240 kcal in 30 min at 80 kg
        assertEquals(0.1f, database.activityDao().findActivityByName("Rowing")!!.calorieRate.value, 0.0001f)
        assertEquals(1, database.activityDao().observeTags(created.id).first().size)

        presenter.updateProfile(Activity2.Calories.VolumeChange.of(60f))
        val modified = withTimeout(10_000) { upsert() }.getOrThrow()

        assertEquals(created.id.value, modified.id.value)
        assertEquals(0.125f, database.activityDao().findActivityByName("Rowing")!!.calorieRate.value, 0.0001f)
    }
}
