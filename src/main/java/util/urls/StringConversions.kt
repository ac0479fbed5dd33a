package util.urls

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * Whatever LocalDate.parse throws on bad input reaches the caller unchanged; nothing is caught here.
 */
internal fun String.parseLocalDate() = LocalDate.parse(this)

internal fun String.parseLocalDateTime() = LocalDateTime.parse(this)

internal fun LocalDate.toIsoString() = this.toString()

internal fun LocalDateTime.toIsoString() = this.toString()
