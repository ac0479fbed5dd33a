/*
 * Chooses which ingredient-amount screen to open for a food item and navigates there with
 * JSON-encoded ids. toSpecifyOrProvideIngredientAmount first asks for a serving id, and only if
 * that fails does it check for a derived id. The outcome picks one of three
 * IngredientsNavDirections actions. Every navigation reads the NavController from the provider at
 * call time, and navigation errors are swallowed.
 */
package app.recipes.navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItemWithId as FoodItem
import app.food.FoodItem.FoodItemId
import app.fooditem.fetch.FetchFoodItemIdDerivedUseCase
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import food.serialization.IdDto as FoodItemIdDto
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe
import app.recipe.id.IdDto
import kotlinx.serialization.json.Json

class ScreensNavigator(
    private val fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase,
    private val fetchFoodItemIdDerivedUseCase: FetchFoodItemIdDerivedUseCase,
    private val navControllerProvider: NavControllerProvider,
) {
    private fun navigate(
        navController: NavController,
        navDirections: NavDirections,
    ) {
        // runCatching discards any exception from navigate, such as an action not valid from the
        // current destination, so a failed navigation leaves the user where they are.
        runCatching {
            navController.navigate(navDirections)
        }
    }

    private fun navigateToSpecifyIngredientIdServing(
        recipeId: Recipe.Id,
        foodItemId: FoodItemId,
    ) {
        // Both ids are turned into JSON strings with the default Json instance because the
        // directions carry only strings. Reading them back needs the same DTO serializers.
        IngredientsNavDirections.actionToSpecifyIngredientIdServing(
            recipeId =
                Json.Default.run {
                    encodeToString(
                        IdDto.serializer(),
                        IdDto(recipeId),
                    )
                },
            foodItemId =
                Json.Default.run {
                    encodeToString(
                        FoodItemIdDto.serializer(),
                        FoodItemIdDto(foodItemId),
                    )
                },
        )
            .let { navigate(navControllerProvider.navController, it) }
    }

    private fun navigateToSpecifyIngredientAmount(
        recipeId: Recipe.Id,
        foodItemId: FoodItemId,
    ) {
        IngredientsNavDirections.actionToSpecifyIngredientAmount(
            recipeId =
                Json.Default.run {
                    encodeToString(
                        IdDto.serializer(),
                        IdDto(recipeId),
                    )
                },
            foodItemId =
                Json.Default.run {
                    encodeToString(
                        FoodItemIdDto.serializer(),
                        FoodItemIdDto(foodItemId),
                    )
                },
        )
            .let { navigate(navControllerProvider.navController, it) }
    }

    private fun navigateToProvideIngredientIdAmount(
        recipeId: Recipe.Id,
        foodItemId: FoodItemId,
    ) {
        IngredientsNavDirections.actionToProvideIngredientIdAmount(
            recipeId =
                Json.Default.run {
                    encodeToString(
                        IdDto.serializer(),
                        IdDto(recipeId),
                    )
                },
            foodItemId =
                Json.Default.run {
                    encodeToString(
                        FoodItemIdDto.serializer(),
                        FoodItemIdDto(foodItemId),
                    )
                },
        )
            .let { navigate(navControllerProvider.navController, it) }
    }

    fun popBackStack() {
        // The Boolean result is ignored, so nothing happens if the back stack has nothing to pop.
        navControllerProvider.navController.popBackStack()
    }

    suspend fun toSpecifyOrProvideIngredientAmount(
        recipeId: Recipe.Id,
        foodItem: FoodItem,
    ) {
        val foodItemIdServing: Result<FoodItemId> =
            fetchFoodItemServingIdUseCase(foodItem)

        // On success the serving screen gets the fetched serving id, not the food item's own id.
        if (foodItemIdServing.isSuccess) {
            navigateToSpecifyIngredientIdServing(
                recipeId,
                foodItemIdServing.getOrThrow(),
            )
        }

        // Success and failure of a Result exclude each other, so the derived lookup runs only
        // after a failed serving lookup, and at most one navigation happens per call.
        if (foodItemIdServing.exceptionOrNull() != null) {
            // fetch fooditem_id derivable
            val foodItemIdDerivable =
                fetchFoodItemIdDerivedUseCase(foodItem.id)

            if (foodItemIdDerivable.isSuccess) {
                // When a derived id exists, the specify-amount screen gets the food item's own id.
                navigateToSpecifyIngredientAmount(recipeId, foodItem.id)
            }

            if (foodItemIdDerivable.exceptionOrNull() != null) {
                // If the derived lookup fails too, the user goes to the screen for providing the
                // amount instead.
                navigateToProvideIngredientIdAmount(recipeId, foodItem.id)
            }
        }
    }
}
