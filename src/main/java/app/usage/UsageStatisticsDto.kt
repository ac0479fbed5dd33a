/*
 * Holds a date that defaults to today in the system's current time zone.
 */
package app.usage

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

data class UsageStatisticsDto(
    val timestamp: LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault()),
)
