package meal.ids

import app.meal.entry.MellaRenWithFood
import kotlinx.serialization.Serializable

/**
 * Serialized as a bare number, since a value class encodes as its wrapped Long.
 */
@Serializable
@JvmInline
value class IdDto(override val value: Long) : MellaRenWithFood.MellaRenId {

    // Copies the raw value of any meal entry id.
    constructor(id: MellaRenWithFood.MellaRenId) : this(id.value)
}
