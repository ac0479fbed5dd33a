package app.units

import activity.model.Quantity
import app.activity.Activity2

/**
 * The duration moved by the step; the sum may be negative, normalizing is left to the caller.
 */
infix fun Activity2.Duration.plusDuration(change: Quantity.Duration.ActivityRecordChange): Activity2.Duration =
    Quantity.Duration(minutes + change.value)
