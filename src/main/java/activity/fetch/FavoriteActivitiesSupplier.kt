/*
 * Each call hands back the DAO's favourites availability stream, with consecutive equal values
 * dropped and slow collectors receiving only the latest value.
 */
package activity.fetch

import app.activity.data.ActivityFavoriteDao
import app.availability2.Availability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class FavoriteActivitiesSupplier(
  private val activityFavoriteDao: ActivityFavoriteDao,
) : () -> Flow<Availability> {

  private fun loadFavoriteActivities(): Flow<Availability> {
    return activityFavoriteDao.observeFavoritesAvailability()
      .distinctUntilChanged()
      .conflate()
  }

  /**
   * Every call builds a fresh flow chain.
   */
  override fun invoke(): Flow<Availability> {
    return loadFavoriteActivities()
  }
}
