/*
 * Turns recipe and food domain values into navigation calls for the ingredient screens. Each
 * navigate method wraps its inputs in a serialization DTO and encodes it to a JSON string with
 * kotlinx.serialization. It then hands the strings to an IngredientDirections factory and
 * navigates on the controller fetched from the provider at call time. Navigation goes through
 * navigateSafely, so a failed navigate gives the caller no signal; navigateUp is the one call left
 * unwrapped.
 */
package app.navigation.ingredient

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import nutrition.FoodItemMacrosCalories as FoodItem
import app.food.FoodItem.FoodItemId
import food.serialization.IdDto as FoodItemIdDto
import food.serialization.FoodItemMacrosCaloriesDto
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe.RecipeId
import app.recipe.id.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IngredientNavigator(private val navControllerProvider: NavControllerProvider) {
    // Navigation failures are swallowed.
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        Result.runCatching {
            this@navigateSafely.navigate(navDirections)
        }
    }

    fun navigateUp() {
        // Calls the controller directly rather than through navigateSafely, so any exception it
        // throws reaches the caller.
        navControllerProvider.getNavController().navigateUp()
    }

    fun navigateToProvideIngredient(
        recipeId: RecipeId,
        foodItem: FoodItem
    ) {
        // The recipe id is encoded first and captured as recipeIdJson, then the food item is
        // encoded inside that scope, so both strings are in hand when the directions are built.
        recipeId
            .let(::IdDto)
            .let { Json.encodeToString(it) }
            .let { recipeIdJson ->
                foodItem
                    .let(::FoodItemMacrosCaloriesDto)
                    .let { Json.encodeToString(it) }
                    .let { foodItemJson ->
                        IngredientDirections
                            .actionToProvideIngredient(
                                recipeId = recipeIdJson,
                                foodItemMacrosCalories = foodItemJson
                            )
                            .let {
                                // The controller is looked up on each call, not cached, so
                                // navigation uses whichever controller the provider returns at
                                // that moment.
                                navControllerProvider.getNavController().navigateSafely(it)
                            }
                    }
            }
    }

    fun navigateToProvideIngredientServingGrams(
        recipeId: RecipeId,
        foodItem: FoodItem
    ) {
        // Uses the same encoding as navigateToProvideIngredient, so the destination receives
        // arguments of identical shape; only the action differs.
        recipeId
            .let(::IdDto)
            .let { Json.encodeToString(it) }
            .let { recipeIdJson ->
                foodItem
                    .let(::FoodItemMacrosCaloriesDto)
                    .let { Json.encodeToString(it) }
                    .let { foodItemJson ->
                        IngredientDirections
                            .actionToProvideIngredientServingGrams(
                                recipeId = recipeIdJson,
                                foodItemMacrosCalories = foodItemJson
                            )
                            .let {
                                navControllerProvider.getNavController().navigateSafely(it)
                            }
                    }
            }
    }

    fun navigateToSelectIngredient(recipeId: RecipeId) {
        // Only the recipe id is needed here, and its JSON string is passed positionally as
        // recipeId.
        recipeId
            .let(::IdDto)
            .let { Json.encodeToString(it) }
            .let {
                IngredientDirections
                    .actionToSelectIngredient(it)
                    .let {
                        navControllerProvider.getNavController().navigateSafely(it)
                    }
            }
    }

    fun navigateToSpecifyIngredientServing(
        recipeId: RecipeId,
        foodItemId: FoodItemId,
    ) {
        // The food item id goes through food.serialization.IdDto, imported as FoodItemIdDto, while
        // the recipe id uses app.recipe.id.IdDto; they are separate types despite sharing a simple
        // name.
        recipeId
            .let(::IdDto)
            .let { Json.encodeToString(it) }
            .let { recipeIdJson ->
                foodItemId
                    .let(::FoodItemIdDto)
                    .let { Json.encodeToString(it) }
                    .let { foodItemIdJson ->
                        IngredientDirections
                            .actionToSpecifyIngredientIdServing(
                                recipeId = recipeIdJson,
                                foodItemId = foodItemIdJson
                            )
                            .let {
                                navControllerProvider.getNavController().navigateSafely(it)
                            }
                    }
            }
    }
}
