package app.format

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toJavaLocalDateTime

/**
 * The date and time of [dateTime] as the device's locale writes them, the date in medium and the
 * time in short style (for example "14 Mar 2026, 09:30").
 */
fun formatDisplayText(dateTime: LocalDateTime): String =
    DateTimeFormatter
        .ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
        .format(dateTime.toJavaLocalDateTime())
