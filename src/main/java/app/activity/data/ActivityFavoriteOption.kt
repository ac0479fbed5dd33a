/*
 * Pairs one activity row with whether it appears in activity_favorite. The DAO builds one per row
 * of the alphabetical listing, and the Activity3 properties read through to that row.
 */
package app.activity.data

import app.activity.Activity
import app.activity.Activity3

data class ActivityFavoriteOption(
    private val activity : ActivityIdDto,
    val isFavorite : Boolean,
) : Activity3 {
    override val calorieRate : Activity.CalorieRate get() = activity.calKgMin
    override val id : Activity.ActivityId get() = activity.id
    override val name : String get() = activity.name
}
