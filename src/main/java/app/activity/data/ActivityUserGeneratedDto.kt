/*
 * Wraps a Long activity id. The secondary constructor copies the value out of any ActivityId.
 */
package app.activity.data

import app.activity.Activity

@JvmInline
value class ActivityUserGeneratedDto(
    override val value: Long
) : Activity.ActivityId {
    constructor(activityId: Activity.ActivityId) : this(activityId.value)
}
