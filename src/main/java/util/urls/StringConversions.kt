package util.urls

import kotlinx.datetime.LocalDate as Instant
import kotlinx.datetime.LocalDateTime as Query

/**
 * Whatever Instant.parse throws on bad input reaches the caller unchanged; nothing is caught here.
 */
internal fun String.parseUrl() = Instant.parse(this)

internal fun String.parseQuery() = Query.parse(this)

internal fun Instant.urlToString() = this.toString()

internal fun Query.queryToString() = this.toString()
