/*
 * Holds two shared Duration constants, a zero record change and a default period of 30, exposed
 * read-only through getters.
 */
package app.summary

import activity.model.Quantity.Duration

private val ZERO_VALUE = Duration.ActivityRecordChange(0L)

private val DEFAULT_PERIOD: Duration = Duration(30)

val zeroValue: Duration.ActivityRecordChange
    get() = ZERO_VALUE

val defaultPeriod: Duration
    get() = DEFAULT_PERIOD
