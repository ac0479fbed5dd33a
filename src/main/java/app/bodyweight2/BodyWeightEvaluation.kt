/*
 * Pairs a body weight with display labels for its weight and unit and with a WeightChange result.
 */
package app.bodyweight2

import com.talvitra.bodyweight.BodyWeight

interface BodyWeightEvaluation : BodyWeight {

    val weightLabel: String
    val weightUnitLabel: String

    val change: WeightChange

    /**
     * Delegates every BodyWeight member to the wrapped value and adds only the three evaluation
     * fields.
     */
    private data class Dto(
        private val bodyWeight: BodyWeight,
        override val change: WeightChange,
        override val weightLabel: String,
        override val weightUnitLabel: String,
    ) : BodyWeight by bodyWeight,
        BodyWeightEvaluation

    companion object Factory {

        fun create(
            bodyWeight: BodyWeight,
            change: WeightChange,
            weightLabel: String,
            weightUnitLabel: String,
        ): BodyWeightEvaluation {
            return Dto(bodyWeight, change, weightLabel, weightUnitLabel)
        }
    }
}
