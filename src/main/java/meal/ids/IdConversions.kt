/*
 * Decodes JSON text into meal entry ids backed by IdDto Longs.
 */
package meal.ids

import app.meal.entry.MellaRenWithFood
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

fun String.toMellaRenId(): MellaRenWithFood.MellaRenId {
    return Json.decodeFromString<IdDto>(this)
}

/**
 * Text such as [1,2] yields two ids, and malformed JSON throws.
 */
fun String.toMellaRenIds(): List<MellaRenWithFood.MellaRenId> {
    return Json.decodeFromString<List<IdDto>>(this)
}
