/*
 * Moves between screens on request. Each navigation method serializes a domain value to JSON
 * through its DTO, wraps the text in directions from FoodEntryNavDirections, and hands them to the
 * NavController that NavControllerProvider returns at call time. toSpecifyOrProvideFoodItemAmount
 * first asks FetchFoodItemServingIdUseCase for a serving id and picks the route from the result.
 * openAppSettings starts the system settings activity for this app.
 */
package app.ui.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import nutrition.FoodItemMacrosCalories
import nutrition.FoodItemServingDerived as FoodItemServing
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.food.FoodItem
import app.navigation.screens.NavControllerProvider
import food.serialization.BarcodeDto
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ScreensNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val navControllerProvider: NavControllerProvider,
    private val activity: Activity
) {

    // Navigation failures are swallowed.
    private fun navigate(
        navController: NavController,
        navDirections: NavDirections
    ) {
        // Also catches the exception NavController throws when the action is unknown from the
        // current destination, so the screen simply stays where it is.
        runCatching { navController.navigate(navDirections) }
    }

    /**
     * Reached only from toSpecifyOrProvideFoodItemAmount, and only when the serving id lookup
     * fails.
     */
    private fun navigateToProvideAmount(foodItem: FoodItemMacrosCalories) {
        val navController = navControllerProvider.navController
        val foodItemDto = FoodItemMacrosCaloriesDto(foodItem)

        val directions = FoodEntryNavDirections.actionToProvideFoodItemAmount(
            foodItemMacrosCalories = Json.encodeToString(foodItemDto)
        )

        navigate(navController, directions)
    }

    fun navigateToCreateFoodItemFromBarcode(barcode: FoodItem.Barcode) {
        val barcodeDto = BarcodeDto(barcode)

        val directions = FoodEntryNavDirections.actionToCreateFoodItemBarcode(
            barcode = Json.encodeToString(barcodeDto)
        )
        val navController = navControllerProvider.navController

        navigate(navController, directions)
    }

    /**
     * Only the id is sent, as JSON of IdDto.
     */
    private fun navigateToSpecifyServingById(foodItemId: FoodItem.FoodItemId) {
        val idDto = IdDto(foodItemId)

        val directions = FoodEntryNavDirections.actionToSpecifyFoodItemIdServing(
            foodItemId = Json.encodeToString(idDto)
        )
        val navController = navControllerProvider.navController

        navigate(navController, directions)
    }

    fun navigateToSpecifyServing(
        foodItem: FoodItemServing
    ) {
        val servingDto = FoodItemServingDerivedDto(foodItem)

        val directions = FoodEntryNavDirections.actionToSpecifyFoodItemServing(
            foodItemServing = Json.encodeToString(servingDto)
        )
        val navController = navControllerProvider.navController

        navigate(navController, directions)
    }

    fun navigateUp() {
        navControllerProvider.navController.navigateUp()
    }

    fun openAppSettings() {
        // The package URI built from this app's package name opens the details screen for this app
        // specifically.
        activity.startActivity(Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
        })
    }

    suspend fun toSpecifyOrProvideFoodItemAmount(
        foodItem: FoodItemMacrosCalories
    ) {
        // A Result is either success or failure, so exactly one branch runs. Success goes to the
        // serving screen for the returned id; failure goes to entering an amount for foodItem
        // itself. getOrThrow runs only on success, so it does not throw here.
        fetchFoodItemServingIdUseCase
            .invoke(foodItem)
            .let { result ->
                if (result.isSuccess) {
                    navigateToSpecifyServingById(result.getOrThrow())
                }
                if (result.exceptionOrNull() != null) {
                    navigateToProvideAmount(foodItem)
                }
            }
    }
}
