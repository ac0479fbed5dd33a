package presenter

import activity.model.ActivityState
import activity.model.ActivityStateProducer
import app.activity.data.ActivityFavoriteDao
import app.userdata.usecases.WeightMostRecentPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import product.CustomFoodActivity

/**
 * The favourite activities as the favourites screen lists them: each with the calories per minute
 * it burns at the most recent body weight as its subtitle.
 */
class ActivityStatePresenter(
    private val activityFavoriteDao: ActivityFavoriteDao,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activityStateProducer: ActivityStateProducer,
) {

    /**
     * Emits again when a favourite is added or removed, an activity changes or the weight does.
     */
    fun observeState(): Flow<List<FavoriteActivity>> =
        combine(activityFavoriteDao.observeFavorites(), weightMostRecentPresenter()) { favorites, weight ->
            activityStateProducer.mapToActivities(favorites, weight).map(::FavoriteActivity)
        }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * A favourite as the lists show it: its row offers removal from the favourites. It is also the
     * activity's state, which the duration step of recording it is opened with.
     */
    data class FavoriteActivity(private val state: ActivityState) : CustomFoodActivity, ActivityState by state {
        override val subtitle: String get() = calMinLabel
    }
}
