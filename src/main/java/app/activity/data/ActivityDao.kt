/*
 * Declares the data-access contract for activities: members returning Flow stream values that can
 * change over time, while suspend members run one-shot inserts, updates, lookups and deletes.
 */
package app.activity.data

import app.availability2.Availability
import app.activity.Activity
import app.activity.Activity3 as ActivityUsage
import kotlinx.coroutines.flow.Flow

interface ActivityDao {
    fun observeStatuses(): Flow<Availability>

    /**
     * Takes a batch of entities and returns one Long per insert, whereas insertActivity below
     * handles a single entity.
     */
    suspend fun insertActivities(activities: List<ActivityEntity>): List<Long>

    fun observeActivity(activityId: Activity.ActivityId): Flow<ActivityUsage.UsageState>

    suspend fun updateActivity(activity: ActivityIdDto)

    fun observeActivityEntries(activityId: Activity.ActivityId): Flow<List<ActivityFavoriteOption>>

    fun observeEntriesForDuration(
        activityId: Activity.ActivityId?,
        duration: Activity.Duration,
    ): Flow<List<ActivityFavoriteDurationOption>>

    fun searchActivities(
        searchTerms: List<Activity.SearchTerm>,
    ): Flow<List<ActivityIdDto>>

    /**
     * The nullable result allows the lookup to find no activity with the given name.
     */
    suspend fun findActivityByName(name: String): ActivityIdDto?

    fun observeTags(activityId: Activity.ActivityId): Flow<List<ActivityIdDto>>

    /**
     * Identifies the activity by a raw Long, unlike the observe methods, which take an
     * Activity.ActivityId.
     */
    suspend fun deleteActivity(activityId: Long)

    suspend fun insertActivity(activity: ActivityEntity): Long
}
