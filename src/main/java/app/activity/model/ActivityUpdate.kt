package app.activity.model

import app.activity.Activity
import app.activity.Activity3

/**
 * The new values of a stored activity, under the id of the row they replace.
 */
interface ActivityUpdate : Activity3 {

    companion object {
        /**
         * Takes the name and rate of [activity] and the id [activityId], whatever id the activity
         * carries.
         */
        fun from(activity: Activity, activityId: Activity.ActivityId): ActivityUpdate =
            Dto(activityId, activity.name, activity.calorieRate)
    }

    private data class Dto(
        override val id: Activity.ActivityId,
        override val name: String,
        override val calorieRate: Activity.CalorieRate,
    ) : ActivityUpdate
}
