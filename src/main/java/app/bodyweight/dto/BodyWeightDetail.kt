/*
 * Gives a BodyWeightEvaluationWithId the BodyWeightDetail type: wrap puts it in a private inline
 * class that delegates that interface's members to it.
 */
package app.bodyweight.dto

import app.bodyweight2.BodyWeightEvaluationWithId

interface BodyWeightDetail : BodyWeightEvaluationWithId {

    companion object {
        fun wrap(
            bodyWeight: BodyWeightEvaluationWithId,
        ): BodyWeightDetail =
            Dto(bodyWeight)
    }

    @JvmInline
    private value class Dto(
        val bodyWeight: BodyWeightEvaluationWithId,
    ) : BodyWeightEvaluationWithId by bodyWeight, BodyWeightDetail
}
