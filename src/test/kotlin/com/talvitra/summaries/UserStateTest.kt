/*
 * Builds the user-state stream on real settings storage under Robolectric, writes a profile with a
 * chosen weekly weight progression, then checks the texts of the first state the stream gives
 * after that write. Each call to stateFor overwrites the same stored user data, so the checks
 * depend on running one after another.
 */
package com.talvitra.summaries

import app.progression.ConstraintSelector
import app.progression.WeightConstraintProvider
import app.progression.WeightProgressionFormatter
import app.progression.WeightProgressionRounder
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.userdata.UserState
import app.userdata.usecases.UserDataStreamProvider
import app.userdata.usecases.UserStateStreamProvider
import com.talvitra.UserData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nutrition.height.HeightFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The profile as the daily goal wizard shows it (job 61): the weekly weight progression is kept
 * within its limits and rounded before it is shown.
 */
@RunWith(RobolectricTestRunner::class)
class UserStateTest {

    private val context = RuntimeEnvironment.getApplication()
    private val userDataSetting =
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val userStates = UserStateStreamProvider(
        UserDataStreamProvider(userDataSetting),
        ConstraintSelector(WeightConstraintProvider(context.resources)),
        WeightProgressionRounder(context.resources),
        HeightFormatter(context),
        WeightProgressionFormatter(context),
    ).userStateStream

    private suspend fun stateFor(weightProgression: Float): UserState {
        userDataSetting.updateUserData(
            UserData(age = 30, height = 180.6f, weight = 75f, weightProgression = UserData.WeightProgression(weightProgression))
        )
        // withTimeout fails the test after ten seconds if the stream never emits, instead of
        // leaving runBlocking hanging.
        return withTimeout(10_000) { userStates.first() }
    }

    @Test
    fun weightProgressionIsKeptWithinItsLimitsAndRoundedForDisplay() = runBlocking {
        // 1.5 kg a week is above the upper limit, so the text shows it held at 1.00 kg. The height
        // 180.6 shows as 180, so the height is cut to a whole number rather than rounded to the
        // nearest one.
        val tooFast = stateFor(1.5f)
        assertEquals("1.00 kg", tooFast.weightProgressionText)
        assertEquals("180", tooFast.heightText)

        // 0.333 is rounded to two decimals, while 0.02 is below the lower limit and is raised to
        // 0.10.
        assertEquals("0.33 kg", stateFor(0.333f).weightProgressionText)
        assertEquals("0.10 kg", stateFor(0.02f).weightProgressionText)
    }
}
