/*
 * Plain body-weight record: a Float weight wrapped in WeightDto plus its LocalDate, built only
 * within this module.
 */
package app.bodyweight.dto2

import kotlinx.datetime.LocalDate
import com.talvitra.bodyweight.BodyWeight

data class BodyWeightDto internal constructor(
    override val weight: WeightDto,
    override val localDate: LocalDate,
) : BodyWeight {
    @JvmInline
    value class WeightDto(override val value: Float) : BodyWeight.Weight
}
