package app.database.migrations

import java.time.DayOfWeek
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
        return parseLocalDate(isoLocalDate).h()
    }

    fun parseLocalDate(isoLocalDate: String): Jk.o_2 {
        return isoLocalDate.parseUrl()
    }

    fun formatLocalDate(isoLocalDate: Jk.o_2): String {
        return isoLocalDate.urlToString()
    }

    fun parseLocalDateTime(isoLocalDateTime: String): Jk.r_2 {
        return isoLocalDateTime.parseQuery()
    }

    fun formatLocalDateTime(isoLocalDateTime: Jk.r_2): String {
        return isoLocalDateTime.queryToString()
    }
}
