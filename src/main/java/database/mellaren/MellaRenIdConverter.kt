package database.mellaren

import app.meal.MellaRenIdDto
import app.meal.entry.MellaRenWithFood

/**
 * Converts meal entry ids to the Long stored in meal_entry.id, for binding as query arguments.
 */
object MellaRenIdConverter {

    fun mellaRenIdToLong(mellaRenId: MellaRenWithFood.MellaRenId): Long = mellaRenId.value

    fun idDtoToLong(idDto: MellaRenIdDto.Id): Long = idDto.value
}
