/*
 * Converts between domain wrappers and raw database values. Ids and durations unwrap to Long, and
 * query booleans become Availability, PresenceState or UsageState. joinSearchTerms quotes each
 * term with * on both sides and joins the terms with OR, so ["run","swim"] gives "*run*" OR
 * "*swim*". An empty list gives an empty string.
 */
package app.activity.data

import app.activity.Activity
import app.activity.Activity3
import app.availability2.Availability

object ActivityFavoriteMapper {
    @JvmStatic
    fun unwrapId(activityId: Activity.ActivityId): Long = activityId.value
    @JvmStatic
    fun unwrapDuration(duration: Activity.Duration): Long = duration.toLong()

    @JvmStatic
    fun availabilityOf(isAvailable: Boolean): Availability = if (isAvailable) Availability.Available else Availability.Unavailable
    @JvmStatic
    fun presenceStateOf(isPresent: Boolean) : Activity.PresenceState = if (isPresent) Activity.PresenceState.Present else Activity.PresenceState.Absent

    // Joins the terms into a single full-text MATCH expression
    @JvmStatic
    fun joinSearchTerms(searchTerms: List<Activity.SearchTerm>): String = searchTerms.joinToString(" OR ", transform = {"\"*${it.value}*\""})
    @JvmStatic
    fun usageStateOf(isUsed: Boolean): Activity3.UsageState = if(isUsed) Activity3.UsageState.InUse else Activity3.UsageState.NotInUse
}
