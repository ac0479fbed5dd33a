/*
 * Turns screen-level requests into navigation actions, back-stack pops and a system settings
 * launch. For each ingredient route, it wraps the recipe id and the food value in their
 * serialization DTOs and encodes them to JSON strings with kotlinx Json. It then builds the
 * matching DorvaRexDirections request and hands it to navigateTo. The NavController is read from
 * the provider on every call rather than stored. The suspend entry point first queries the
 * serving-id use case and picks a route from its Result.
 */
package dorvarex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItem.Barcode
import app.food.FoodItem.FoodItemId
import nutrition.FoodItemMacrosCalories
import nutrition.FoodItemServingDerived
import food.serialization.BarcodeDto
import food.serialization.IdDto as FoodItemIdDto
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe.RecipeId
import app.recipe.id.IdDto as RecipeIdDto
import app.fooditem.fetch.FetchFoodItemServingIdUseCase

class ScreensNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val navControllerProvider: NavControllerProvider,
    private val activity: Activity,
) {
    fun popBackStack() {
        // The Boolean that popBackStack returns, which is false when nothing was popped, is
        // ignored.
        navControllerProvider.navController.popBackStack()
    }

    fun openAppSettings() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI, built from this activity's package name, points the settings screen
            // at this app's own details page.
            data = Uri.fromParts("package", activity.packageName, null)
        }.also(activity::startActivity)
    }

    fun navigateToCreateIngredientBarcode(recipeId: RecipeId, barcode: Barcode) {
        navigateTo(
            /* navController = */ navControllerProvider.navController,
            /* navDirections = */
            DorvaRexDirections.actionToCreateIngredientBarcode(
                Json.encodeToString(RecipeIdDto(recipeId)),
                Json.encodeToString(BarcodeDto(barcode)),
            ),
        )
    }

    // Navigation failures (e.g. an action not valid from the current destination) are swallowed.
    private fun navigateTo(navController: NavController, navDirections: NavDirections) {
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateToSpecifyIngredientServing(recipeId: RecipeId, foodItem: FoodItemServingDerived) {
        navigateTo(
            /* navController = */ navControllerProvider.navController,
            /* navDirections = */
            DorvaRexDirections.actionToSpecifyIngredientServing(
                Json.encodeToString(RecipeIdDto(recipeId)),
                Json.encodeToString(FoodItemServingDerivedDto(foodItem)),
            ),
        )
    }

    // Goes to serving selection when a serving id is found, otherwise to manual amount entry.
    suspend fun toSpecifyOrProvideIngredientAmount(recipeId: RecipeId, foodItem: FoodItemMacrosCalories) {
        // The use case returns a Result. On success, getOrThrow below cannot throw and yields the
        // FoodItemId that is passed on.
        val servingIdOrNull = fetchFoodItemServingIdUseCase(foodItem = foodItem)
        if (servingIdOrNull.isSuccess) {
            navigateToSpecifyIngredientIdServing(
                recipeId = recipeId,
                foodItemId = servingIdOrNull.getOrThrow(),
            )
        }
        // exceptionOrNull is non-null exactly when the Result is a failure, so one and only one of
        // the two branches runs for any result.
        if (servingIdOrNull.exceptionOrNull() != null) {
            navigateToProvideIngredientAmount(
                recipeId = recipeId,
                foodItem = foodItem,
            )
        }
    }

    /**
     * This is called only from the failure branch of toSpecifyOrProvideIngredientAmount. It
     * encodes the whole macros-and-calories item, not just an id.
     */
    private fun navigateToProvideIngredientAmount(
        recipeId: RecipeId,
        foodItem: FoodItemMacrosCalories,
    ) {
        navigateTo(
            /* navController = */ navControllerProvider.navController,
            /* navDirections = */
            DorvaRexDirections.actionToProvideIngredientAmount(
                Json.encodeToString(RecipeIdDto(recipeId)),
                Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem)),
            ),
        )
    }

    /**
     * Sends only the FoodItemId found by the use case, encoded with the food-serialization IdDto,
     * while the recipe id is encoded with the recipe IdDto.
     */
    private fun navigateToSpecifyIngredientIdServing(recipeId: RecipeId, foodItemId: FoodItemId) {
        navigateTo(
            /* navController = */ navControllerProvider.navController,
            /* navDirections = */
            DorvaRexDirections.actionToSpecifyIngredientIdServing(
                Json.encodeToString(RecipeIdDto(recipeId)),
                Json.encodeToString(FoodItemIdDto(foodItemId)),
            ),
        )
    }
}
