package app.activityrecord.fetch

import activity.model.Quantity
import app.activity.Activity2

/**
 * The shortest and the longest duration an activity record can be changed to: a minute and a
 * whole day.
 */
private const val MIN_MINUTES = 1L
private const val MAX_MINUTES = 24L * 60L

/**
 * Keeps a stepped duration within a minute and a day, for example -4 becomes 1 and 1500 becomes
 * 1440.
 */
internal fun normalize(duration: Activity2.Duration): Activity2.Duration =
    Quantity.Duration(duration.minutes.coerceIn(MIN_MINUTES, MAX_MINUTES))
