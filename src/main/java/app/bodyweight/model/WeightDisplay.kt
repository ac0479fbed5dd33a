/*
 * Pairs a body weight with a preformatted weight label and a day-of-week label, so a display can
 * show both texts without formatting them again.
 */
package app.bodyweight.model

import com.talvitra.bodyweight.BodyWeight

sealed interface WeightDisplay {
    val weightLabel: String
    val weight: BodyWeight.Weight
    val dayOfWeekLabel: String

    data class WeightDisplayDto(
        override val weight: BodyWeight.Weight,
        override val weightLabel: String,
        override val dayOfWeekLabel: String,
    ) : WeightDisplay {
        override fun toString(): String {
            return "Dto(weight=$weight, weightLabel=$weightLabel, dayOfWeekLabel=$dayOfWeekLabel)"
        }
    }
}
