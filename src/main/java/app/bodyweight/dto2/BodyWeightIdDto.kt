/*
 * Attaches a Long id to a BodyWeightDto and takes date and weight from it. As a data class,
 * equality covers both the wrapped record and the id.
 */
package app.bodyweight.dto2

import kotlinx.datetime.LocalDate
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.IdentifiedBodyWeight

data class BodyWeightIdDto internal constructor(
    private val bodyWeight: BodyWeightDto,
    override val id: IdDto,
) : BodyWeight, IdentifiedBodyWeight {
    override val localDate: LocalDate
        get() {
            return bodyWeight.localDate
        }

    override val weight: BodyWeight.Weight
        get() {
            return bodyWeight.weight
        }

    @JvmInline
    value class IdDto(override val value: Long) : BodyWeight.Id
}
