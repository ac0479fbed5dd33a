package time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant

/**
 * Reads the system clock and converts stored epoch seconds back to instants.
 */
object TimeUtils {
    /** The current moment, from the system clock. */
    fun clock(): Instant = Clock.System.now()

    /** The moment [epochSeconds] seconds after 1970-01-01T00:00:00Z. */
    fun fromEpochSeconds(epochSeconds: Long): java.time.Instant = java.time.Instant.ofEpochSecond(epochSeconds)

    fun toInstant(instant: java.time.Instant): Instant = instant.toKotlinInstant()
}
