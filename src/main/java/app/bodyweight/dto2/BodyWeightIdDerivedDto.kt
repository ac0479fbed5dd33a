/*
 * Identified body-weight entry with change data. Id, date and weight come from the wrapped
 * BodyWeightIdDto, and it adds a Float change, a status and a flag, serving as
 * IdentifiedBodyWeight and BodyWeightChangeInfo.
 */
package app.bodyweight.dto2

import kotlinx.datetime.LocalDate
import app.bodyweight2.BodyWeightChangeInfo
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.IdentifiedBodyWeight

data class BodyWeightIdDerivedDto internal constructor(
    private val bodyWeight: BodyWeightIdDto,
    override val weightChange: WeightChangeIdDto,
    override val status: BodyWeight.Weight.Change.Status,
    val isFitbitReferenced: Boolean,
) : IdentifiedBodyWeight, BodyWeightChangeInfo {
    override val id: BodyWeight.Id
        get() {
            return bodyWeight.id
        }

    override val localDate: LocalDate
        get() {
            return bodyWeight.localDate
        }

    override val weight: BodyWeight.Weight
        get() {
            return bodyWeight.weight
        }

    @JvmInline
    value class WeightChangeIdDto(override val value: Float) : BodyWeight.Weight.Change
}
