package app.bodyweight.mapper

import app.bodyweight2.BodyWeightChange
import app.bodyweight2.BodyWeightChangeInfo
import app.bodyweight2.BodyWeightEvaluation
import app.bodyweight2.BodyWeightEvaluationWithId
import app.bodyweight2.Evaluation
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightChange
import app.bodyweight2.WeightFormatter
import app.units.conversion.IdentityConverter
import app.units.conversion.KilogramToPoundConverter
import app.units.conversion.UnitConverter
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.BodyWeight.BodyWeightGoal
import com.talvitra.bodyweight.BodyWeight.Weight.Change.Status
import unitsystem.UnitSystem

/**
 * Turns a stored reading (kilograms) into what the screens show: the weight and its change in the
 * chosen unit system, formatted, with the unit label, and the change judged against the goal.
 */
class BodyWeightEntryMapper private constructor(
    private val bodyWeightFormatter: WeightFormatter,
    private val unitLabelResolver: UnitLabelResolver,
) {
    private val metricConverter: UnitConverter = IdentityConverter()
    private val imperialConverter: UnitConverter = KilogramToPoundConverter()

    fun map(
        bodyWeight: BodyWeightChange,
        goal: BodyWeightGoal,
        unitSystem: UnitSystem,
    ): BodyWeightEvaluation {
        val converter = converterFor(unitSystem)
        val weight = BodyWeight.Weight.of(converter.convert(bodyWeight.weight.value))
        val change = BodyWeight.Weight.Change.of(converter.convert(bodyWeight.weightChange.value))
        return BodyWeightEvaluation.create(
            bodyWeight = bodyWeight,
            change = weightChange(bodyWeight.status, bodyWeightFormatter.formatChange(change), goal),
            weightLabel = bodyWeightFormatter.formatWeight(weight),
            weightUnitLabel = unitLabelResolver.resolveUnit(unitSystem).label,
        )
    }

    private fun converterFor(unitSystem: UnitSystem): UnitConverter = when (unitSystem) {
        UnitSystem.Metric -> metricConverter
        UnitSystem.Imperial -> imperialConverter
    }

    /**
     * A gain is positive when the goal is to gain and negative when it is to lose, and the other
     * way round for a loss; no change is neutral, and a first reading has nothing to judge.
     */
    private fun weightChange(status: Status, amountLabel: String, goal: BodyWeightGoal): WeightChange =
        when (status) {
            Status.GAIN -> WeightChange.Gain(amountLabel, towards(goal == BodyWeightGoal.Gain))
            Status.LOSE -> WeightChange.Lose(amountLabel, towards(goal == BodyWeightGoal.Lose))
            Status.UNCHANGED -> WeightChange.Unchanged(amountLabel, Evaluation.Neutral)
            Status.UNDEFINED -> WeightChange.Undefined(Evaluation.Undefined)
        }

    private fun towards(goalReached: Boolean): Evaluation =
        if (goalReached) Evaluation.Positive else Evaluation.Negative

    companion object {
        fun create(
            bodyWeightFormatter: WeightFormatter,
            unitLabelResolver: UnitLabelResolver,
        ): BodyWeightEntryMapper = BodyWeightEntryMapper(bodyWeightFormatter, unitLabelResolver)
    }
}

/**
 * Evaluates a stored reading and keeps its id, for the lists that open or delete it.
 */
fun evaluate(
    bodyWeightEntryMapper: BodyWeightEntryMapper,
    bodyWeight: BodyWeightChangeInfo,
    bodyWeightGoal: BodyWeightGoal,
    unitSystem: UnitSystem,
): BodyWeightEvaluationWithId = BodyWeightEvaluationWithId.createFromEvaluated(
    bodyWeightId = bodyWeight,
    bodyWeightEvaluated = bodyWeightEntryMapper.map(bodyWeight, bodyWeightGoal, unitSystem),
)
