/*
 * Checks that calories burned raise the day's calorie total in BribeRexActivityPresenter only
 * while compensation is on. Its stream combines the stored values read by
 * BribeRexStreamProviderImpl for the selected day with CompensationStateDerivedStreamProvider,
 * which takes the compensation setting, the latest weight, the record DAO and the summary
 * repository. The test stores 2000 kcal for the day, 80 kg and a 30-minute run, then watches the
 * total before and after compensation is turned off. All streams run on one scope that is
 * cancelled in close.
 */
package com.talvitra.activities2

import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.activity.streams.CompensationStateStreamProvider
import app.activityrecord.fetch.CompensationStateDerivedStreamProvider
import app.activityrecord.update.UpdateCompensationStateUseCase
import app.bodyweight.entity.BodyWeightEntity
import app.briberex.CreateBribeRexLocalUseCase
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import app.macros.MacrosAmounts
import app.nutrition.calories.MacrosCalculator
import app.nutrition.fetch.BribeRexActivityPresenter
import app.nutrition.fetch.BribeRexStreamProviderImpl
import app.settings.CaloriesCompensationSetting
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.summary.CompensationState
import app.userdata.usecases.WeightMostRecentPresenter
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 49: with compensation on, the calories burned on the selected day raise its calorie goal.
 */
@RunWith(RobolectricTestRunner::class)
class CaloriesCompensationTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * With a SupervisorJob, a failing child does not cancel the other coroutines in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val day = LocalDate(2026, 3, 14)
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))
    private val compensation = CaloriesCompensationSetting(stores)
    private val goal = BribeRexActivityPresenter(
        MacrosCalculator(),
        BribeRexStreamProviderImpl(selectedDate, database.bribeRexDao(), scope),
        CompensationStateDerivedStreamProvider(
            CompensationStateStreamProvider(scope, compensation),
            selectedDate,
            WeightMostRecentPresenter(database.bodyWeightRepository(), UserDataSetting(stores)),
            database.activityRecordDao(),
            database.activitySummaryRepository(),
        ),
    )

    @After
    fun close() {
        // The scope is cancelled first, so the streams stop before the database they read is
        // closed.
        scope.cancel()
        database.close()
    }

    @Test
    fun burnedCaloriesAreAddedToTheGoalOnlyWhileCompensationIsOn() = runBlocking {
        // Stores the day's amounts, 2000 kcal among them, through the nutrition limit DAO.
        CreateBribeRexLocalUseCase(database.nutritionLimitDao())
            .createLocal(MacrosAmounts.Dto(caloriesTotal = 2000f, proteinAmount = 100f, carbsAmount = 250f, fatsAmount = 70f), day)
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
        val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
        database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(30), day))

        withTimeout(10_000) {
            // 0.15 kcal/kg/min × 80 kg × 30 min = 360 kcal
            assertEquals(2360f, goal.bribeRexStream.first { it.caloriesTotal > 2000f }.caloriesTotal, 0.5f)
            // The result is not checked; only the stream shows the change.
            UpdateCompensationStateUseCase(compensation)(CompensationState.Uncompensated)
            // Waits for a total below 2360 and expects the stored 2000 again.
            assertEquals(2000f, goal.bribeRexStream.first { it.caloriesTotal < 2360f }.caloriesTotal, 0.5f)
        }
    }
}
