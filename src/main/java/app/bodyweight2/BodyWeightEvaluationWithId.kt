/*
 * Builds identified evaluations, either from separate fields or by copying the change and labels
 * of an existing evaluation onto an identified body weight.
 */
package app.bodyweight2

import com.talvitra.bodyweight.BodyWeightWithId

interface BodyWeightEvaluationWithId : BodyWeightWithId, BodyWeightEvaluation {

    /**
     * Forwards every BodyWeightWithId member to the wrapped value and adds only the three
     * evaluation fields.
     */
    private data class Dto(
        private val bodyWeight: BodyWeightWithId,
        override val change: WeightChange,
        override val weightLabel: String,
        override val weightUnitLabel: String,
    ) : BodyWeightWithId by bodyWeight,
        BodyWeightEvaluationWithId

    companion object Factory {

        fun createFromEvaluated(
            bodyWeightId: BodyWeightWithId,
            bodyWeightEvaluated: BodyWeightEvaluation,
        ): BodyWeightEvaluationWithId {

            // Only change and the two labels are copied; the evaluated value's own weight data is
            // ignored in favour of bodyWeightId.
            return create(
                bodyWeight = bodyWeightId,
                change = bodyWeightEvaluated.change,
                weightLabel = bodyWeightEvaluated.weightLabel,
                weightUnitLabel = bodyWeightEvaluated.weightUnitLabel,
            )
        }

        fun create(
            bodyWeight: BodyWeightWithId,
            change: WeightChange,
            weightLabel: String,
            weightUnitLabel: String,
        ): BodyWeightEvaluationWithId {

            return Dto(
                bodyWeight = bodyWeight,
                change = change,
                weightLabel = weightLabel,
                weightUnitLabel = weightUnitLabel,
            )
        }
    }
}
