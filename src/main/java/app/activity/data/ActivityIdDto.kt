/*
 * Holds one activity row (id, name and calorie rate) as read by the DAO. The secondary constructor
 * copies any Activity3 by rewrapping its id and rate into this file's types.
 */
package app.activity.data

import app.activity.Activity
import app.activity.Activity3

data class ActivityIdDto(
    override val id : Id,
    override val name : String,
    val calKgMin: CalKgMinDto,
) : Activity3 {
    constructor(activity: Activity3) : this(
        id = Id(activity.id),
        name = activity.name,
        calKgMin = CalKgMinDto(activity.calorieRate),
    )

    override val calorieRate : Activity.CalorieRate get() = calKgMin

    @JvmInline
    value class Id(override val value: Long) : Activity.ActivityId {
        constructor(id: Activity.ActivityId) : this(id.value)
    }
}
