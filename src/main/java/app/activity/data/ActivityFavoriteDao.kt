package app.activity.data

import app.activity.Activity
import app.availability2.Availability
import kotlinx.coroutines.flow.Flow

/**
 * Favorite activities. The observe and search queries return Flows that emit again whenever the
 * activity or activity_favorite table changes; inserts and deletes are suspend calls.
 */
interface ActivityFavoriteDao {
    fun observeFavoritesAvailability(): Flow<Availability>

    fun observeFavoritesPresence(): Flow<Activity.PresenceState>

    /**
     * Every activity with its favorite flag, grouped by the first letter of its name.
     */
    fun observeFavoritesByAlpha(): Flow<Map<String, List<ActivityFavoriteOption>>>

    fun searchFavorites(searchTerms: List<Activity.SearchTerm>): Flow<List<ActivityIdDto>>

    suspend fun deleteFavorite(favoriteId: ActivityFavoriteDto)

    suspend fun insertFavorite(favoriteId: ActivityFavoriteDto)

    fun observeFavorites(): Flow<List<ActivityIdDto>>
}
