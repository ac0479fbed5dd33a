/*
 * Turns a food item into a JSON string argument and moves to one of three destinations, or back
 * up. Each open method fetches the NavController from the provider at call time and serializes a
 * DTO built from the item. It builds a NavDirections through ModifyFoodItemServingDirections and
 * hands it to navigateSafely, so a failed navigation is dropped without any signal to the caller.
 */
package app.fooditem.sytavel

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.fooditem.usecase.ServingSizeAdjuster
import nutrition.FoodItemServingDerived as FoodItem
import app.navigation.screens.NavControllerProvider
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import kotlinx.serialization.json.Json

class FoodItemNavigator(
    private val foodItemGramsOuncesConverter: ServingSizeAdjuster,
    private val navControllerProvider: NavControllerProvider,
){

    // Navigation failures are ignored.
    private fun NavController.navigateSafely(
        direction: NavDirections,
    ) {
        // runCatching discards whatever navigate throws, such as the IllegalArgumentException
        // NavController raises when the action is unknown from the current destination.
        runCatching { navigate(direction) }
    }

    fun goBack() {
        val navController = navControllerProvider.getNavController()
        // Unlike the open methods, navigateUp is not wrapped, and its Boolean result is dropped.
        navController.navigateUp()
    }

    /**
     * Only this route passes the item through adjustServing before serializing; openSpecifyServing
     * builds the same DTO type from the unchanged item.
     */
    fun openJalleLix(foodItem: FoodItem) {
        val navController = navControllerProvider.getNavController()
        val args = ModifyFoodItemServingDirections
            .actionToModifyFoodItemServing(
                Json.encodeToString(FoodItemServingDerivedDto.serializer(),
                FoodItemServingDerivedDto (foodItemGramsOuncesConverter.adjustServing(foodItem)),
                ),
            )
        navController.navigateSafely(args)
    }
    /**
     * The item is serialized as FoodItemMacrosCaloriesDto, so the destination must read the
     * foodItemMacrosCalories key rather than foodItemServing.
     */
    fun openProvideFoodItem(foodItem: FoodItem) {
        val navController = navControllerProvider.getNavController()
        val args = ModifyFoodItemServingDirections
            .actionToProvideFoodItem(
                Json.encodeToString(FoodItemMacrosCaloriesDto.serializer(),
            FoodItemMacrosCaloriesDto (foodItem),
                ),
            )
        navController.navigateSafely(args)
    }

    fun openSpecifyServing(foodItem: FoodItem) {
        val navController = navControllerProvider.getNavController()
        val args = ModifyFoodItemServingDirections
            .actionToSpecifyFoodItemServing(
                Json.encodeToString(FoodItemServingDerivedDto.serializer(),
            FoodItemServingDerivedDto (foodItem),
                ),
            )
        navController.navigateSafely(args)
    }
}
