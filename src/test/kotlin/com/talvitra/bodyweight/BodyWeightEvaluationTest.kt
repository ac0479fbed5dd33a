/*
 * Checks how a candidate weight for 14 March is judged against the reading before it, given a goal
 * and a unit system. evaluate asks the DAO for the entry on that day with the candidate weight. It
 * then passes the entry to BodyWeightStateMapping.toEvaluation with the mapper, the goal and the
 * unit system. The tests check the change label, the Evaluation, and in imperial units the weight
 * and unit labels.
 */
package com.talvitra.bodyweight

import app.bodyweight.mapper.BodyWeightEntryMapper
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.bodyweight2.BodyWeightEvaluation
import app.bodyweight2.Evaluation
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightChange
import app.bodyweight2.WeightFormatter
import bodyweight.mapping.BodyWeightStateMapping
import bodyweight.rounding.roundWeight
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.UnitSystem

@RunWith(RobolectricTestRunner::class)
class BodyWeightEvaluationTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * The mapper formats weights and unit labels through the Android context, so expected labels
     * such as "lb" come from app resources.
     */
    private val mapper = BodyWeightEntryMapper.create(WeightFormatter(context), UnitLabelResolver(context))
    private val day = LocalDate(2026, 3, 14)

    @After
    fun close() = database.close()

    private suspend fun store(localDate: LocalDate, kg: Float) {
        CreateBodyWeightLocalUseCase(database.bodyWeightRepository())(object : BodyWeight {
            override val localDate = localDate
            override val weight = BodyWeight.Weight.of(kg)
        })
    }

    /** The form's weight on [day], with its change from the reading before, as the form shows it. */
    private suspend fun evaluate(kg: Float, goal: BodyWeight.BodyWeightGoal, unitSystem: UnitSystem): BodyWeightEvaluation {
        // The first emission must hold exactly one entry; single() throws if it holds none or
        // several.
        val entry = database.bodyWeightDao().observeEntriesOnDate(day, BodyWeight.Weight.of(kg)).first().single()
        return BodyWeightStateMapping.toEvaluation(mapper, entry, goal, unitSystem)
    }

    @Test
    fun aChangeIsJudgedAgainstTheGoal() = runBlocking {
        // 80 kg on 10 March is the earlier reading that every candidate below is compared with.
        store(LocalDate(2026, 3, 10), 80f)

        // 81.5 − 80 = +1.5. The same gain is Negative under a Lose goal and Positive under a Gain
        // goal. 78 − 80 = −2.0 is Positive under Lose. 80 − 80 gives Unchanged "+0.0" and Neutral.
        assertEquals(WeightChange.Gain("+1.5", Evaluation.Negative), evaluate(81.5f, BodyWeight.BodyWeightGoal.Lose, UnitSystem.Metric).change)
        assertEquals(WeightChange.Gain("+1.5", Evaluation.Positive), evaluate(81.5f, BodyWeight.BodyWeightGoal.Gain, UnitSystem.Metric).change)
        assertEquals(WeightChange.Lose("-2.0", Evaluation.Positive), evaluate(78f, BodyWeight.BodyWeightGoal.Lose, UnitSystem.Metric).change)
        assertEquals(WeightChange.Unchanged("+0.0", Evaluation.Neutral), evaluate(80f, BodyWeight.BodyWeightGoal.Gain, UnitSystem.Metric).change)
    }

    @Test
    fun aFirstReadingHasNothingToBeJudgedAgainst() = runBlocking {
        // Nothing is stored before the 14th, so the change and its evaluation are both Undefined.
        assertEquals(WeightChange.Undefined(Evaluation.Undefined), evaluate(80f, BodyWeight.BodyWeightGoal.Lose, UnitSystem.Metric).change)
    }

    @Test
    fun imperialShowsPoundsAndItsStepsArePounds() = runBlocking {
        store(LocalDate(2026, 3, 10), 80f)
        val evaluation = evaluate(81f, BodyWeight.BodyWeightGoal.Gain, UnitSystem.Imperial)

        // 81 kg is shown as 178.6 lb, and the 1 kg rise as +2.2 lb.
        assertEquals("178.6", evaluation.weightLabel)
        assertEquals("lb", evaluation.weightUnitLabel)
        assertEquals(WeightChange.Gain("+2.2", Evaluation.Positive), evaluation.change)
        // In imperial units a step of 1 is one pound. Converted to kilograms (about 0.4536) and
        // rounded, it gives 0.45.
        val onePound = BodyWeightStateMapping.toChange(BodyWeight.Weight.Change.of(1f), UnitSystem.Imperial)
        assertEquals(0.45f, BodyWeight.Weight.of(onePound.value).roundWeight().value, 0.0001f)
    }
}
