/*
 * Gives a BodyWeightChangeInfo the BodyWeightDto type: wrap puts it in a private inline class that
 * delegates that interface's members to it.
 */
package app.bodyweight.dto

import app.bodyweight2.BodyWeightChangeInfo

interface BodyWeightDto : BodyWeightChangeInfo {

    companion object {
        fun wrap(
            bodyWeight: BodyWeightChangeInfo,
        ): BodyWeightDto =
            Dto(bodyWeight)
    }

    @JvmInline
    private value class Dto(
        val bodyWeight: BodyWeightChangeInfo,
    ) : BodyWeightChangeInfo by bodyWeight, BodyWeightDto
}
