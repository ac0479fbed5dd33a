package dateutil

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import java.time.DayOfWeek

/**
 * Today's date in the device's current time zone.
 */
fun today(): LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())

fun LocalDate.nextDay(): LocalDate = plus(1, DateTimeUnit.DAY)

fun LocalDate.previousDay(): LocalDate = minus(1, DateTimeUnit.DAY)

/**
 * The date in this date's Monday-to-Sunday week that falls on [dayOfWeek]; earlier days of the
 * week go back, later days go forward.
 */
fun LocalDate.withDayOfWeek(dayOfWeek: DayOfWeek): LocalDate =
    plus(dayOfWeek.value - this.dayOfWeek.value, DateTimeUnit.DAY)

/**
 * The seven dates of this date's Monday-to-Sunday week, keyed and ordered by day of week.
 */
fun LocalDate.weekDays(): Map<DayOfWeek, LocalDate> =
    DayOfWeek.entries.associateWith { dayOfWeek -> withDayOfWeek(dayOfWeek) }
