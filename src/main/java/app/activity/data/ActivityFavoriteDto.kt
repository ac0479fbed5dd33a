/*
 * Wraps an activity id as the only value stored in activity_favorite. Both secondary constructors
 * copy just the id.
 */
package app.activity.data

import app.activity.Activity
import app.activity.Activity3

@JvmInline
value class ActivityFavoriteDto(override val value: Long) : Activity.ActivityId {
    constructor(activityId: Activity.ActivityId) : this(activityId.value)

    constructor(activity: Activity3) : this(activity.id)
}
