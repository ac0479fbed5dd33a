/*
 * Holds an activity's id, name, calorie rate and label in a serializable form; the copy
 * constructor wraps another ActivityIdState's id and rate in the serializable value classes.
 */
package app.activity.serialization

import activity.ActivityIdState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.talvitra.activity.serialization.ActivityIdStateDto")
data class ActivityIdStateDto(
    override val id: IdDto,
    override val name: String,
    val calKgMin: CalKgMinDto,
    override val calMinLabel: String,
) : ActivityIdState {

    constructor(activity: ActivityIdState) : this(
        IdDto(activity.id),
        activity.name,
        CalKgMinDto(activity.calorieRate),
        activity.calMinLabel,
    )

    /**
     * calorieRate is a getter with no backing field, so it is not serialized; the rate is stored
     * and encoded only as calKgMin.
     */
    override val calorieRate: CalKgMinDto
        get() = calKgMin
}
