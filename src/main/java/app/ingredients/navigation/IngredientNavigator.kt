/*
 * Turns typed recipe and food-item ids into navigation to the ingredient screens. Each open method
 * serializes the ids to JSON strings with kotlinx.serialization and asks IngredientActions.actions
 * for the matching NavDirections. It then hands them to safely, which navigates on the
 * NavController fetched from the provider at call time, so no controller is held between calls.
 */
package app.ingredients.navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItem.FoodItemId
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe
import app.recipe.id.IdDto
import app.food.FoodItemWithId as FoodItem
import kotlinx.serialization.json.Json

internal class IngredientNavigator(private val navControllerProvider: NavControllerProvider) {
    /**
     * Any Throwable from navigate, such as when the action is not available from the current
     * destination, is caught and dropped, so a failed open leaves the user on the current screen.
     */
    private fun safely(
        navController: NavController,
        navDirections: NavDirections,
    ) {
        return try {
            navController.navigate(navDirections)
        } catch (exception: Throwable) {
            // Navigation failures are deliberately ignored.
        }
    }

    fun goBack() {
        // goBack does not go through safely, and the Boolean from navigateUp, false when there is
        // nowhere to go up to, is discarded.
        this.navControllerProvider.navController.navigateUp()
    }

    fun openSelectIngredient(recipeId: Recipe.RecipeId) {
        // The bundle carries the JSON text of IdDto, not a bare id, so the receiving screen must
        // decode it with the same serializer.
        val destination = IngredientActions.actions.selectIngredient(
            recipeId = Json.Default.let {
                it.encodeToString(
                    IdDto.serializer(),
                    IdDto(recipeId)
                )
            }
        )

        return this.safely(this.navControllerProvider.navController, destination)
    }

    fun openSpecifyServing(recipeId: Recipe.RecipeId, foodItemId: FoodItemId) {
        val destination = IngredientActions.actions.specifyServing(
            recipeId = Json.Default.let {
                it.encodeToString(
                    IdDto.serializer(),
                    IdDto(recipeId)
                )
            },
            foodItemId = Json.Default.let {
                // Food-item ids use a separate IdDto type from food.serialization, distinct from
                // the recipe IdDto imported above.
                it.encodeToString(food.serialization.IdDto.serializer(), food.serialization.IdDto(foodItemId))
            },
        )

        return this.safely(this.navControllerProvider.navController, destination)
    }

    fun openProvideGrams(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        // Only the id of the passed FoodItem is sent; the rest of the object does not reach the
        // next screen.
        val destination = IngredientActions.actions.provideGrams(
            recipeId = Json.Default.let {
                it.encodeToString(
                    IdDto.serializer(),
                    IdDto(recipeId)
                )
            },
            foodItemId = Json.Default.let {
                it.encodeToString(
                    food.serialization.IdDto.serializer(),
                    food.serialization.IdDto(foodItem.id)
                )
            },
        )

        return this.safely(this.navControllerProvider.navController, destination)
    }

    fun openModifyIngredient(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        val destination = IngredientActions.actions.modifyIngredient(
            recipeId = Json.Default.let {
                it.encodeToString(
                    IdDto.serializer(),
                    IdDto(recipeId)
                )
            },
            foodItemId = Json.Default.let {
                it.encodeToString(
                    food.serialization.IdDto.serializer(),
                    food.serialization.IdDto(foodItem.id)
                )
            },
        )

        return this.safely(this.navControllerProvider.navController, destination)
    }
}
