/*
 * Applies single wizard steps through `SaveUserDataUseCase`, which writes to a DataStore-backed
 * `UserDataSetting`, and reads the stored `UserData` back after each step. The first step starts
 * from the default profile: weight 70, age 30, goal LOSE, height 170. Each later step changes only
 * its own field. Out-of-range steps are clamped. The imperial use case wraps the metric one and
 * converts pounds and feet before saving.
 */
package com.talvitra.agg

import app.age.AgeCalculator
import app.age.AgeValue
import app.goal.Goal
import app.height.UnitChange
import app.progression.ConstraintSelector
import app.progression.WeightConstraintProvider
import app.progression.WeightProgression
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.userdata.save.SaveUserDataUseCase
import app.userdata.save.UserDataUnitConverter
import app.userdata.usecases.UserDataStreamProvider
import app.weight.Weight
import app.weight.WeightValue
import com.talvitra.UserData
import kotlinx.coroutines.runBlocking
import nutrition.height.Height
import nutrition.height.HeightCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.userdata.save2.SaveUserDataUseCase as ImperialSaveUserDataUseCase

/**
 * The daily goal wizard's steps (job 61) as they reach the stored profile.
 */
@RunWith(RobolectricTestRunner::class)
class SaveUserDataTest {

    private val context = RuntimeEnvironment.getApplication()
    private val userDataSetting =
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val saveUserData = SaveUserDataUseCase(
        userDataSetting,
        UserDataStreamProvider(userDataSetting),
        ConstraintSelector(WeightConstraintProvider(context.resources)),
        HeightCalculator(),
        AgeCalculator(),
    )

    /**
     * `userDataOrThrow` throws if no profile has been stored, which would fail the test.
     */
    private suspend fun stored(): UserData = userDataSetting.userDataOrThrow()

    @Test
    fun firstStepStartsFromTheDefaultProfileAndLaterStepsKeepTheOtherFields() = runBlocking {
        // A weight change is added to the current weight, so the first step gives 70 + 5 = 75 from
        // the default profile.
        assertTrue(saveUserData.updateWeight(Weight.Change.of(5f)).isSuccess)
        assertEquals(75f, stored().weight, 0.001f)
        assertEquals(30, stored().age)
        assertEquals(UserData.Goal.LOSE, stored().goal)

        saveUserData.updateGoal(Goal.Gain)
        assertEquals(UserData.Goal.GAIN, stored().goal)
        assertEquals(75f, stored().weight, 0.001f)
    }

    @Test
    fun stepsAreKeptWithinTheirRanges() = runBlocking {
        // Each change is too large on purpose: 70 + 1000 kg, age + 500, 170 − 500 cm, and a
        // progression of 5.
        saveUserData.updateWeight(Weight.Change.of(1000f))
        saveUserData.updateAge(AgeValue.AgeChange.create(500f))
        saveUserData.updateHeight(Height.HeightChange.ofCentimeters(-500f))
        saveUserData.updateWeightProgression(WeightProgression.create(5f))

        // The results are clamped to their bounds: weight to 500, age to 200, height to 0 and
        // progression to 1.
        assertEquals(500f, stored().weight, 0.001f)
        assertEquals(200, stored().age)
        assertEquals(0f, stored().height, 0.001f)
        assertEquals(1f, stored().weightProgression!!.value_, 0.001f)
    }

    @Test
    fun imperialStepsAreStoredInMetricUnits() = runBlocking {
        // The imperial use case is invoked as a function and saves through the metric
        // `saveUserData`.
        val imperial = ImperialSaveUserDataUseCase(saveUserData, UserDataUnitConverter())

        // 10 lb × 0.45359 = 4.5359 kg, which is added to the default 70 kg.
        imperial(WeightValue.PoundsValue.create(10f))
        // 1 ft = 30.48 cm, which is added to the default 170 cm.
        imperial(UnitChange.Height(1f))

        assertEquals(70f + 4.5359f, stored().weight, 0.001f)
        assertEquals(170f + 30.48f, stored().height, 0.01f)
    }
}
