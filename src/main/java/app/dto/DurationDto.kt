/*
 * Stores duration minutes as a Long, copied from any Activity2.Duration.
 */
package app.dto

import app.activity.Activity2

@JvmInline
value class DurationDto(override val minutes: Long) : Activity2.Duration {
    constructor(duration: Activity2.Duration) : this(duration.minutes)
}
