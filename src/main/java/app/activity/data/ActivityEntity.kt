package app.activity.data

import app.activity.Activity

/**
 * A new row of the activity table. The id is left to AUTOINCREMENT, so only the name and the rate
 * are written.
 */
data class ActivityEntity(
    val name: String,
    val calKgMin: CalKgMinDto,
) {
    /**
     * Copies any Activity by value; its id is not kept.
     */
    constructor(activity: Activity) : this(
        name = activity.name,
        calKgMin = CalKgMinDto(activity.calorieRate),
    )
}
