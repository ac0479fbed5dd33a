package app.time.format

import java.util.Locale
import kotlinx.datetime.LocalDateTime

/**
 * Writes a date and time as the timestamp part of an exported file's name.
 */
object TimestampFormatter {
    /**
     * [dateTime] as `yyyy-MM-dd_HH-mm-ss`, e.g. `2024-03-09_07-05-30`: no character a file
     * system or a share target would reject, and names sort in time order.
     */
    fun format(dateTime: LocalDateTime): String = dateTime.toFileNameString()
}

/**
 * This date and time as `yyyy-MM-dd_HH-mm-ss`, the form [TimestampFormatter] gives file names.
 */
fun LocalDateTime.toFileNameString(): String =
    String.format(
        Locale.ROOT, "%04d-%02d-%02d_%02d-%02d-%02d", year, monthNumber, dayOfMonth, hour, minute, second,
    )
