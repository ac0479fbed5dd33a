package app.activity

/**
 * An activity done for a length of time.
 */
interface ActivityDuration : Activity {
    val durationValue: Activity.Duration
}
