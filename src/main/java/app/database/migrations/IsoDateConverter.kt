/*
 * Converts text to and from kotlinx.datetime LocalDate and LocalDateTime by handing each call to
 * an extension imported from util.urls, and parseDayOfWeek parses through parseLocalDate before
 * reading the weekday.
 */
package app.database.migrations

import java.time.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import util.urls.parseLocalDateTime
import util.urls.parseLocalDate
import util.urls.toIsoString

class IsoDateConverter {

    fun parseDayOfWeek(isoLocalDate: String): DayOfWeek {
        return parseLocalDate(isoLocalDate).dayOfWeek
    }

    fun parseLocalDate(isoLocalDate: String): LocalDate {
        // This receiver-style call resolves to the imported String extension, not to this member,
        // so it does not recurse.
        return isoLocalDate.parseLocalDate()
    }

    fun formatLocalDate(isoLocalDate: LocalDate): String {
        return isoLocalDate.toIsoString()
    }

    fun parseLocalDateTime(isoLocalDateTime: String): LocalDateTime {
        return isoLocalDateTime.parseLocalDateTime()
    }

    fun formatLocalDateTime(isoLocalDateTime: LocalDateTime): String {
        return isoLocalDateTime.toIsoString()
    }
}
