/*
 * Drives navigation among the ingredient screens for one recipe. Domain ids are serialized to JSON
 * strings through their DTO wrappers before they go into the directions. Every move except goBack
 * passes through a helper that ignores navigation exceptions. The suspending entry point asks the
 * serving-id use case about a food item and chooses the serving screen on success or the amount
 * screen on failure.
 */
package app.recipes.ingredient

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItem.FoodItemId
import food.serialization.IdDto as FoodItemIdDto
import app.food.FoodItemWithId as FoodItem
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe.RecipeId
import app.recipe.id.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IngredientScreenNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val navControllerProvider: NavControllerProvider,
) {
    // Navigation failures are swallowed.
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        runCatching { navController.navigate(navDirections) }
    }

    private fun navigateToProvideAmount(
        recipeId: RecipeId,
        foodItem: FoodItem,
    ) = navigate(
        navDirections = IngredientNavDirections.toProvideIngredientIdAmount(
            recipeId = Json.encodeToString(IdDto(recipeId)),
            foodItemId = Json.encodeToString(FoodItemIdDto(foodItem.id)),
        ),
        navController = navControllerProvider.navController)

    private fun navigateToSpecifyServing(
        recipeId: RecipeId,
        foodItemId: FoodItemId,
    ) = navigate(
        navDirections = IngredientNavDirections.toSpecifyIngredientIdServing(
            recipeId = Json.encodeToString(IdDto(recipeId)),
            foodItemId = Json.encodeToString(FoodItemIdDto(foodItemId)),
        ),
        navController = navControllerProvider.navController)


    fun goBack() {
        // popBackStack is called directly here, so an exception reaches the caller, and its
        // Boolean result is dropped.
        navControllerProvider.navController.popBackStack()
    }

    fun navigateToSelectIngredient(recipeId: RecipeId) = navigate(
        navDirections = IngredientNavDirections.toSelectIngredient(
            recipeId = Json.encodeToString(IdDto(recipeId)),
        ),
        navController = navControllerProvider.navController)

    suspend fun toSpecifyOrProvideIngredientAmount(recipeId: RecipeId, foodItem: FoodItem) {
        // The success value is a FoodItemId passed on as the serving screen's food id; any
        // failure, whatever its cause, sends the original item's id to the amount screen instead.
        val foodItemServingResult = fetchFoodItemServingIdUseCase(foodItem)
        foodItemServingResult
            .onSuccess { foodItemId -> navigateToSpecifyServing(recipeId, foodItemId) }
            .onFailure { navigateToProvideAmount(recipeId, foodItem) }
    }
    fun navigateToRecipeDone() = navigate(
        navDirections = IngredientNavDirections.toBackToRecipe(),
        navController = navControllerProvider.navController
    )
}
