/*
 * Routes a recipe's ingredient search screen to its follow-up destinations, and every forward move
 * carries the recipe's id along. Each method encodes the RecipeId through the recipe IdDto and the
 * food data through its own DTO. It then builds a SearchIngredientDirections action and passes it
 * to navigate, which discards failures. toSpecifyOrProvideIngredientAmount suspends on the
 * serving-id lookup and chooses between the two ingredient screens based on its outcome.
 */
package app.nav.ingredient

import androidx.navigation.NavDirections
import nutrition.FoodItemMacrosCalories as FoodItem
import nutrition.FoodItemServingDerived as FoodItemDerived
import app.food.FoodItem.FoodItemId
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe.RecipeId
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.recipe.id.IdDto as RecipeIdDto

internal class ScreensNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val navControllerProvider: NavControllerProvider,
) {
    private val navController
        get() = navControllerProvider.navController

    /**
     * As in the food-item navigator, navigateUp here is outside runCatching, so its exceptions are
     * not suppressed.
     */
    fun goBack() {
        navController.navigateUp()
    }

    // Falls back to providing the amount when no serving id can be fetched.
    suspend fun toSpecifyOrProvideIngredientAmount(
        recipeId: RecipeId,
        foodItem: FoodItem,
    ) {
        // Both branches pass the same recipeId. Success forwards only the fetched FoodItemId,
        // while failure forwards the whole item so the amount screen gets its macros and calories.
        fetchFoodItemServingIdUseCase(foodItem)
            .onSuccess { foodItemServingId ->
                toSpecifyIngredientIdServing(
                    recipeId,
                    foodItemServingId
                )
            }
            .onFailure { toProvideIngredientAmount(recipeId, foodItem) }
    }

    fun toSpecifyIngredientServing(
        recipeId: RecipeId,
        foodItem: FoodItemDerived,
    ) = navigate(
        SearchIngredientDirections.actionToSpecifyIngredientServing(
            Json.encodeToString(RecipeIdDto(recipeId)),
            Json.encodeToString(FoodItemServingDerivedDto(foodItem)),
        )
    )

    /**
     * Two IdDto types are in play here: RecipeIdDto is the recipe one imported under an alias, and
     * the plain IdDto from food.serialization wraps the food item id.
     */
    private fun toSpecifyIngredientIdServing(
        recipeId: RecipeId,
        foodItemId: FoodItemId,
    ) = navigate(
        SearchIngredientDirections.actionToSpecifyIngredientIdServing(
            Json.encodeToString(RecipeIdDto(recipeId)),
            Json.encodeToString(IdDto(foodItemId))
        )
    )

    /**
     * Even the create screen receives the recipe id, whereas the food-item create action passes no
     * arguments.
     */
    fun toCreateIngredient(recipeId: RecipeId) = navigate(
        SearchIngredientDirections.actionToCreateIngredient(
            Json.encodeToString(RecipeIdDto(recipeId))
        )
    )

    private fun toProvideIngredientAmount(
        recipeId: RecipeId,
        foodItem: FoodItem,
    ) = navigate(
        SearchIngredientDirections.actionToProvideIngredientAmount(
            Json.encodeToString(RecipeIdDto(recipeId)),
            Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem)),
        )
    )

    // Failures while navigating are ignored.
    private fun navigate(navDirections: NavDirections) {
        // Capturing the controller first keeps the provider lookup outside runCatching, so only
        // controller.navigate is guarded.
        val controller = navController
        runCatching { controller.navigate(navDirections) }
    }
}
