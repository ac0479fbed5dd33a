/*
 * Chooses which food item amount screen to open and navigates there. The serving id lookup runs
 * first. Only when it fails does the derived lookup run, and its outcome picks between specifying
 * and providing an amount. Each private navigate method encodes the id to JSON through IdDto
 * before handing it to FoodItemNavActions. All three share one helper and fetch the NavController
 * from the provider at call time.
 */
package fooditems

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItemWithId as FoodItem
import app.navigation.screens.NavControllerProvider
import food.serialization.IdDto
import app.food.FoodItem.FoodItemId
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.fooditem.fetch.FetchFoodItemIdDerivedUseCase
import app.fooditem.fetch.FetchFoodItemServingIdUseCase

class MellaRenNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val fetchFoodItemIdDerivedUseCase: FetchFoodItemIdDerivedUseCase,
    private val navControllerProvider: NavControllerProvider
) {

    /**
     * Exactly one of the three screens is requested per call, because onFailure runs only when the
     * preceding result failed.
     */
    suspend fun toSpecifyOrProvideFoodItemAmount(foodItem: FoodItem) {
        fetchFoodItemServingIdUseCase(foodItem)
            .onSuccess {
                // The serving path navigates with the id returned by the lookup, not with
                // foodItem.id.
                navigateToSpecifyServing(it)
            }.onFailure {
                // No serving id: pick the screen by the derived lookup's outcome
                fetchFoodItemIdDerivedUseCase(foodItem.id)
                    .onSuccess {
                        navigateToSpecifyAmount(foodItem.id)
                    }.onFailure {
                        navigateToProvideAmount(foodItem.id)
                    }
            }

    }

    private fun navigateToSpecifyServing(foodItemId: FoodItemId) {
        val argument = Json.encodeToString(IdDto(foodItemId))
        val dto = FoodItemNavActions.actions.specifyFoodItemIdServing(argument)

        navigate(navControllerProvider.getNavController(), dto)
    }

    private fun navigateToSpecifyAmount(foodItemId: FoodItemId) {
        val argument = Json.encodeToString(IdDto(foodItemId))
        val dto = FoodItemNavActions.actions.specifyFoodItemAmount(argument)

        navigate(navControllerProvider.getNavController(), dto)
    }

    private fun navigateToProvideAmount(foodItemId: FoodItemId) {
        val argument = Json.encodeToString(IdDto(foodItemId))
        val dto = FoodItemNavActions.actions.provideFoodItemIdAmount(argument)

        navigate(navControllerProvider.getNavController(), dto)
    }

    fun navigateUp() {
        navControllerProvider.getNavController().popBackStack()
    }

    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // Any exception from navigate is caught and dropped, so a failed navigation leaves the
        // current screen and the caller is not told.
        runCatching {
            navController.navigate(navDirections)
        }
    }

}
