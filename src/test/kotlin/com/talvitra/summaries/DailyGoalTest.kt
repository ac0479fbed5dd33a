/*
 * Tests goal calories and stored macro limits for one fixed selected day, using a Robolectric
 * database and a DataStore-backed profile. GoalCaloriesStreamProvider chains the BMR, maintenance
 * and goal calculators over the stored profile, or a default one, together with
 * CaloriesChangeState. CreateBribeRexUseCaseImpl combines that goal with the ratio read through
 * MacrosRatioStreamProvider and stores the amounts for the selected day. storedLimit and the
 * percentage and availability streams read that row back. The shared caloriesChangeState and
 * selectedDateProvider tie the writer to the readers, so an earlier call in a test changes what
 * later calls compute.
 */
package com.talvitra.summaries

import app.briberex.CreateBribeRexLocalUseCase
import app.briberex.CreateBribeRexUseCaseImpl
import app.macros.Availability
import app.macros.MacrosAmounts
import app.macros.MacrosPercentages
import app.macros.MacrosRatioFormatter
import app.nutrition.calories.BasalMetabolicRateCalculator
import app.nutrition.calories.BribeRex
import app.nutrition.calories.GoalCaloriesCalculator
import app.nutrition.calories.MaintenanceCaloriesCalculator
import app.nutrition.fetch.AvailabilityStateStreamProvider
import app.nutrition.fetch.MacrosPercentageStreamProvider
import app.nutrition.fetch.MacrosRatioStreamProvider
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.userdata.usecases.FetchUserDataUseCase
import app.userdata.usecases.UserDataStreamProvider
import com.talvitra.UserData
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import goal.calories.CaloriesChangeState
import goal.calories.GoalCaloriesStreamProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The daily goal (jobs 60-62): goal calories from the profile, the limit stored for the selected
 * date, and the streams that read it back.
 */
@RunWith(RobolectricTestRunner::class)
class DailyGoalTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val userDataSetting =
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    /**
     * Pinned to one day so writes and reads agree on the date; the availability test later moves
     * it forward.
     */
    private val selectedDateProvider = SelectedDateProvider().apply {
        setSelectedDate(LocalDate(2024, 3, 4))
    }
    /**
     * Shared by the goal stream and the use case, so a calorie change made through the use case is
     * seen in the goal it reads back.
     */
    private val caloriesChangeState = CaloriesChangeState()
    private val goalCaloriesStreamProvider = GoalCaloriesStreamProvider(
        GoalCaloriesCalculator(MaintenanceCaloriesCalculator(BasalMetabolicRateCalculator())),
        UserDataStreamProvider(userDataSetting),
        caloriesChangeState,
    )
    /**
     * Reads the split stored for the selected day; the caloriesChange test shows the use case
     * keeping a split set earlier when only calories change.
     */
    private val macrosRatioStreamProvider = MacrosRatioStreamProvider(
        MacrosRatioFormatter(),
        selectedDateProvider,
        database.bribeRexDao(),
    )
    private val createBribeRexLocalUseCase = CreateBribeRexLocalUseCase(database.nutritionLimitDao())
    private val bribeRexUseCase = CreateBribeRexUseCaseImpl(
        selectedDateProvider,
        macrosRatioStreamProvider,
        goalCaloriesStreamProvider,
        caloriesChangeState,
        createBribeRexLocalUseCase,
    )

    /**
     * Closes this instance's database after each test.
     */
    @After
    fun close() = database.close()

    /**
     * Takes the first limit emitted for the selected day; null means no row is stored, and the 10
     * s timeout turns a stream that never emits into a failure instead of a hang.
     */
    private suspend fun storedLimit(): MacrosAmounts = withTimeout(10_000) {
        val limit = database.bribeRexDao().bribeRexFor(selectedDateProvider.getSelectedDate()).first()
        assertNotNull(limit)
        limit!!
    }

    /**
     * Compares each amount with a 0.01 tolerance because the stored values come out of float
     * arithmetic such as 1554.675 * 0.2 / 4.
     */
    private fun assertLimit(calories: Float, protein: Float, carbs: Float, fats: Float, limit: MacrosAmounts) {
        assertEquals(calories, limit.caloriesTotal, 0.01f)
        assertEquals(protein, limit.proteinAmount, 0.01f)
        assertEquals(carbs, limit.carbsAmount, 0.01f)
        assertEquals(fats, limit.fatsAmount, 0.01f)
    }

    @Test
    fun goalCaloriesFollowTheStoredProfile() = runBlocking {
        userDataSetting.updateUserData(
            UserData(
                age = 40,
                height = 180f,
                weight = 80f,
                gender = UserData.Gender.MALE,
                activityLevel = UserData.ActivityLevel.HIGHEST,
                goal = UserData.Goal.GAIN,
                weightProgression = UserData.WeightProgression(0.25f),
            )
        )

        // BMR 800 + 1125 - 200 + 5 = 1730, times 2.2 = 3806, plus 1100 * 0.25 for gaining.
        val goal = withTimeout(10_000) { goalCaloriesStreamProvider.goalCaloriesStream.first() }
        assertEquals(4081f, goal.calories, 0.01f)
    }

    @Test
    fun resetStoresTheDefaultProfileGoalWithTheDefaultSplit() = runBlocking {
        // No profile saved: 70 kg, 170 cm, 30 years, female, second level, losing 0.5.
        // BMR 1451.5, times 1.45 = 2104.675, minus 550 = 1554.675 kcal split 20/50/30.
        val result = bribeRexUseCase.resetBribeRex()

        // At 4 kcal per gram for protein and carbs and 9 for fats: 310.935 / 4 = 77.734 g protein,
        // 777.3375 / 4 = 194.334 g carbs and 466.4025 / 9 = 51.823 g fats.
        assertTrue(result.isSuccess)
        assertLimit(1554.675f, 77.734f, 194.334f, 51.823f, storedLimit())
    }

    @Test
    fun caloriesChangeIsAddedToTheGoalAndKeepsTheStoredSplit() = runBlocking {
        // The second argument of create is cumulative: (30, 70) is 30 % protein and 40 % carbs,
        // leaving 30 % fats, just as the default 20/50/30 split is create(20, 70).
        bribeRexUseCase.updateMacros(MacrosPercentages.create(30f, 70f))

        // No profile is stored, so the base goal is the default 1554.675, and a change of 100
        // makes 1654.675.
        val result = bribeRexUseCase.updateCalories(BribeRex.GoalCalories.GoalCalorieValue(100f))

        // Grams: 496.4025 / 4 = 124.1 protein, 661.87 / 4 = 165.47 carbs, 496.4025 / 9 = 55.156
        // fats.
        assertTrue(result.isSuccess)
        // 1654.675 kcal, 30 % protein, 40 % carbs, 30 % fats.
        assertLimit(1654.675f, 124.1f, 165.47f, 55.156f, storedLimit())
    }

    @Test
    fun macrosSplitIsStoredAndReadBackAsPercentages() = runBlocking {
        // (25, 60) means 25 % protein, 35 % carbs and 40 % fats of 1554.675 kcal: 388.669 / 4 =
        // 97.167 g, 544.136 / 4 = 136.034 g and 621.87 / 9 = 69.097 g.
        val result = bribeRexUseCase.updateMacros(MacrosPercentages.create(25f, 60f))

        assertTrue(result.isSuccess)
        assertLimit(1554.675f, 97.167f, 136.034f, 69.097f, storedLimit())
        // Converting the stored grams back into percentages must give the same create(25, 60)
        // value.
        val percentages = withTimeout(10_000) {
            MacrosPercentageStreamProvider(macrosRatioStreamProvider).macrosPercentageStream.first()
        }
        assertEquals(MacrosPercentages.create(25f, 60f), percentages)
    }

    @Test
    fun aGoalOfNoMacrosIsReadBackAsTheDefaultSplit() = runBlocking {
        // Stores an all-zero goal through the use case's invoke operator; with no calories there
        // is no ratio, and the percentage stream is expected to fall back to the default split.
        bribeRexUseCase(MacrosAmounts.Dto(caloriesTotal = 0f, proteinAmount = 0f, carbsAmount = 0f, fatsAmount = 0f))

        val percentages = withTimeout(10_000) {
            MacrosPercentageStreamProvider(macrosRatioStreamProvider).macrosPercentageStream.first()
        }
        // The default split: 20 % protein, 50 % carbs, 30 % fats.
        assertEquals(MacrosPercentages.create(20f, 70f), percentages)
    }

    @Test
    fun limitBecomesAvailableFromItsStartDate() = runBlocking {
        val availability = AvailabilityStateStreamProvider(selectedDateProvider, database.bribeRexDao())
        // No limit is stored yet, so the selected day reports Unavailable.
        assertEquals(Availability.Unavailable, withTimeout(10_000) { availability.availabilityStream.first() })

        // The reset stores the limit under the original day; moving the selection five days later
        // must still find it, so a limit counts from its start date onward.
        bribeRexUseCase.resetBribeRex()
        selectedDateProvider.setSelectedDate(LocalDate(2024, 3, 9))

        assertEquals(Availability.Available, withTimeout(10_000) { availability.availabilityStream.first() })
    }

    @Test
    fun fetchingTheProfileFailsUntilOneIsSaved() = runBlocking {
        val fetchUserData = FetchUserDataUseCase(userDataSetting)
        // The goal stream falls back to a default profile, but the fetch use case fails with
        // NoSuchElementException while nothing is saved.
        assertTrue(fetchUserData().exceptionOrNull() is NoSuchElementException)

        userDataSetting.updateUserData(UserData(age = 25, height = 165f, weight = 60f))

        // weight is a wrapper, so the value is read through .value.
        assertEquals(60f, fetchUserData().getOrThrow().weight.value, 0f)
    }
}
