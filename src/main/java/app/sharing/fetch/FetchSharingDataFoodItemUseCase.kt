/*
 * Reads the current unlogged favorite food items and all servings concurrently, packs both into
 * one sync payload and returns it as a food-item entry, or None if either read fails.
 */
package app.sharing.fetch

import app.aggregate.SyncDataDto
import app.model.TrackedEntry
import arrow.core.Option
import food.data.FoodItemServingDao
import food.data.FoodMacrosDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class FetchSharingDataFoodItemUseCase(
    private val foodItemFavoriteDao: FoodMacrosDao,
    private val foodItemServingDao: FoodItemServingDao
) {
    private fun applySharingFilter(payload: SyncDataDto): TrackedEntry.FoodItem =
        TrackedEntry.FoodItem(payload)

    suspend operator fun invoke(): Option<TrackedEntry.FoodItem> = Option.catch {
        coroutineScope {
            // first() takes only the flow's first emission and then stops collecting; a flow that
            // completes without emitting makes it throw, which Option.catch turns into None.
            val foodItemFavoritesDeferred = async(Dispatchers.Default) { foodItemFavoriteDao.observeAllUnloggedFoodItems().first() }
            val foodItemServingsDeferred = async(Dispatchers.Default) { foodItemServingDao.getAllServings() }
            applySharingFilter(
                SyncDataDto.SyncDataDtoImpl(
                    foodItemFavorites = foodItemFavoritesDeferred.await(),
                    foodItemServings = foodItemServingsDeferred.await()
                )
            )
        }
    }
}
