package app.database.migrations

import java.time.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import util.urls.parseQuery
import util.urls.parseUrl
import util.urls.queryToString
import util.urls.urlToString

class IsoDateConverter {

    /**
     * Goes through parseLocalDate, so any text that call rejects is rejected here as well, with
     * the same failure.
     */
    fun parseDayOfWeek(isoLocalDate: String): DayOfWeek {
        return parseLocalDate(isoLocalDate).dayOfWeek
    }

    fun parseLocalDate(isoLocalDate: String): LocalDate {
        return isoLocalDate.parseUrl()
    }

    fun formatLocalDate(isoLocalDate: LocalDate): String {
        return isoLocalDate.urlToString()
    }

    fun parseLocalDateTime(isoLocalDateTime: String): LocalDateTime {
        return isoLocalDateTime.parseQuery()
    }

    fun formatLocalDateTime(isoLocalDateTime: LocalDateTime): String {
        return isoLocalDateTime.queryToString()
    }
}
