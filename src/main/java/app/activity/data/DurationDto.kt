package app.activity.data

import app.activity.Activity

/**
 * Long wrapper for a duration in minutes. Converting from another Duration keeps only its minutes.
 */
@JvmInline
value class DurationDto(override val minutes: Long) : Activity.Duration {
    constructor(duration: Activity.Duration) : this(duration.minutes)
}
