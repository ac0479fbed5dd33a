/*
 * Routes the food-item search screen to its follow-up destinations. Each public method turns a
 * domain value into a JSON string through a serialization DTO, wraps it in a
 * SearchFoodItemDirections action and hands it to the private navigate helper.
 * toSpecifyOrProvideFoodItemAmount first suspends on the serving-id use case and picks the
 * destination from its outcome.
 */
package app.nav.fooditem

import androidx.navigation.NavDirections
import nutrition.FoodItemMacrosCalories as FoodItem
import nutrition.FoodItemServingDerived as FoodItemDerived
import app.food.FoodItem.FoodItemId
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.navigation.screens.NavControllerProvider
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class ScreensNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val navControllerProvider: NavControllerProvider,
) {
    /**
     * A getter, not a stored value, so each access asks the provider again and sees whichever
     * controller it holds at that moment.
     */
    private val navController
        get() = navControllerProvider.navController

    /**
     * Unlike navigate, this call is not wrapped in runCatching, so an exception from navigateUp
     * reaches the caller.
     */
    fun goBack() {
        navController.navigateUp()
    }

    // Falls back to providing the amount when no serving id can be fetched.
    suspend fun toSpecifyOrProvideFoodItemAmount(foodItem: FoodItem) {
        // On success the fetched FoodItemId is sent on, encoded as an IdDto. On any failure,
        // whatever its cause, the original item goes to the amount screen instead, encoded as
        // FoodItemMacrosCaloriesDto.
        fetchFoodItemServingIdUseCase(foodItem)
            .onSuccess { foodItemServingId -> toSpecifyFoodItemIdServing(foodItemServingId) }
            .onFailure { toProvideFoodItemAmount(foodItem) }
    }

    fun toSpecifyFoodItemServing(foodItem: FoodItemDerived) =
        navigate(
            SearchFoodItemDirections.actionToSpecifyFoodItemServing(
                Json.encodeToString(FoodItemServingDerivedDto(foodItem))
            )
        )

    private fun toSpecifyFoodItemIdServing(foodItemId: FoodItemId) =
        navigate(
            SearchFoodItemDirections.actionToSpecifyFoodItemIdServing(
                Json.encodeToString(IdDto(foodItemId))
            )
        )

    fun toCreateFoodItem() = navigate(SearchFoodItemDirections.actionToCreateFoodItem())

    private fun toProvideFoodItemAmount(foodItem: FoodItem) {
        navigate(
            SearchFoodItemDirections.actionToProvideFoodItemAmount(
                Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem))
            )
        )
    }

    // Failures while navigating are ignored.
    private fun navigate(navDirections: NavDirections) {
        // The controller is read before runCatching, so only the navigate call itself is guarded,
        // and an exception thrown while obtaining the controller still propagates.
        val controller = navController
        runCatching { controller.navigate(navDirections) }
    }
}
