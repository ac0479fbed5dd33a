/*
 * Presence marker holding only a private date; equality compares that date.
 */
package app.bodyweight.dto2

import kotlinx.datetime.LocalDate
import app.presence.Presence

data class PresenceDto internal constructor(
    private val localDate: LocalDate,
) : Presence
