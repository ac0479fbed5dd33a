/*
 * Checks the create-weight form. CreateBodyWeightPresenter starts from the last stored weight, or
 * from a default when there is none. Its step methods then move the shown weight, and each
 * emission is judged against the last weight and the goal. shows waits until a given weight label
 * is emitted, so each step is confirmed before the next one. The presenter runs in its own scope,
 * which close cancels before the database is closed.
 */
package com.talvitra.bodyweight

import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.bodyweight2.BodyWeightEvaluation
import app.bodyweight2.Evaluation
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightChange
import app.bodyweight2.WeightFormatter
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.settings.UserDataOrDefaultProvider
import app.settings.UserDataSetting
import bodyweight.fetch.BodyWeightGoalProvider
import bodyweight.fetch.CreateBodyWeightPresenter
import com.talvitra.UnitSystem as UnitSystemProto
import com.talvitra.UserData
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
import unitsystem.UnitSystemStatePresenter

@RunWith(RobolectricTestRunner::class)
class CreateBodyWeightTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))
    /**
     * Cancelling this scope before closing the database ends any coroutine started in it first.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * 14 March is the day the form shows and stores for.
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(LocalDate(2026, 3, 14)) }

    @After
    fun close() {
        scope.cancel()
        database.close()
    }

    private fun presenter() = CreateBodyWeightPresenter(
        database.bodyWeightDao(),
        scope,
        selectedDate,
        BodyWeightGoalProvider(UserDataOrDefaultProvider(UserDataSetting(stores))),
        UnitSystemStatePresenter(UnitSystemSetting(stores)),
        UnitLabelResolver(context),
        WeightFormatter(context),
    )

    /**
     * Skips emissions that come before the one with the wanted label. It fails after 10 s if that
     * label never appears.
     */
    private suspend fun CreateBodyWeightPresenter.shows(weightLabel: String): BodyWeightEvaluation =
        withTimeout(10_000) { invoke().first { it.weightLabel == weightLabel } }

    private suspend fun store(day: Int, kg: Float) =
        CreateBodyWeightLocalUseCase(database.bodyWeightRepository())(object : BodyWeight {
            override val localDate = LocalDate(2026, 3, day)
            override val weight = BodyWeight.Weight.of(kg)
        })

    @Test
    fun theFormStartsFromTheLastWeightAndItsButtonsStepInKilograms() = runBlocking {
        // The goal is LOSE, so any gain below is Negative and any loss is Positive.
        UserDataSetting(stores).updateUserData(UserData(age = 40, height = 180f, weight = 80f, goal = UserData.Goal.LOSE))
        store(10, 80f)
        val presenter = presenter()

        // The form starts at the last stored weight, 80 kg, so the change is +0.0 and Neutral.
        assertEquals(WeightChange.Unchanged("+0.0", Evaluation.Neutral), presenter.shows("80.0").change)
        presenter.increaseByOne()
        presenter.shows("81.0")
        // 81.0 + 0.1 = 81.1, which is 1.1 above the 80 kg reading.
        presenter.increaseByPointOne()
        assertEquals(WeightChange.Gain("+1.1", Evaluation.Negative), presenter.shows("81.1").change)
        // 81.1 − 10 = 71.1, which is 8.9 below 80.
        presenter.decreaseByTen()
        val lighter = presenter.shows("71.1")
        assertEquals(WeightChange.Lose("-8.9", Evaluation.Positive), lighter.change)

        // What the form shows is what gets stored for the selected day.
        CreateBodyWeightLocalUseCase(database.bodyWeightRepository())(lighter)
        // The row read back last holds the 71.1 kg taken from the form.
        assertEquals(71.1f, database.bodyWeightRepository().getAllBodyWeights().last().weight.value, 0.001f)
    }

    @Test
    fun aNewerWeightStoredMeanwhileReplacesTheFormsWeightRatherThanTakingThePressAgain() = runBlocking {
        store(10, 80f)
        val presenter = presenter()
        presenter.shows("80.0")
        presenter.increaseByOne()
        presenter.shows("81.0")

        // A newer weight, such as one synced from Fitbit, is stored while the form is open.
        store(12, 78f)
        val shown = withTimeout(10_000) { presenter.invoke().first { it.weightLabel != "81.0" } }
        // The form shows the new 78.0 rather than 79.0, so the earlier +1 press is not applied to
        // the new weight.
        assertEquals("78.0", shown.weightLabel)
    }

    @Test
    fun withoutAnyWeightTheFormStartsFromTheDefaultAndStepsInPoundsInImperial() = runBlocking {
        // Switches to imperial units before the presenter is built.
        UnitSystemSetting(stores).updateUnitSystem(UnitSystemProto(state = UnitSystemProto.State.IMPERIAL_UNITS))
        val presenter = presenter()

        // With no stored weight, the form starts from its default, shown here as 154.3. The change
        // is Undefined.
        assertEquals(WeightChange.Undefined(Evaluation.Undefined), presenter.shows("154.3").change)
        presenter.increaseByOne()
        // One press adds one pound: 154.3 becomes 155.3, labelled "lb".
        assertEquals("lb", presenter.shows("155.3").weightUnitLabel)
    }
}
