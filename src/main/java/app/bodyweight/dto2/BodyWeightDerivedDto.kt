/*
 * Body-weight entry with change data. Date and weight are read from the wrapped BodyWeightDto, and
 * a Float change and a status are added so it serves as both BodyWeight and BodyWeightChange.
 */
package app.bodyweight.dto2

import kotlinx.datetime.LocalDate
import app.bodyweight2.BodyWeightChange
import com.talvitra.bodyweight.BodyWeight

data class BodyWeightDerivedDto internal constructor(
    private val bodyWeight: BodyWeightDto,
    override val weightChange: WeightChangeDto,
    override val status: BodyWeight.Weight.Change.Status,
) : BodyWeight, BodyWeightChange {
    override val localDate: LocalDate
        get() {
            return bodyWeight.localDate
        }

    override val weight: BodyWeight.Weight
        get() {
            return bodyWeight.weight
        }

    /**
     * Wraps the raw Float change so it can be passed where BodyWeight.Weight.Change is expected;
     * no unit is fixed here.
     */
    @JvmInline
    value class WeightChangeDto(override val value: Float) : BodyWeight.Weight.Change
}
