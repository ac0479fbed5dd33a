/*
 * Sends the recipe-ingredient screens onto the controller from NavControllerProvider. Each open
 * method JSON-encodes the recipe id and food item id through their IdDto wrappers and takes the
 * matching action from ModifyIngredientDirections. It then calls navigate inside runCatching,
 * while popBackStack calls the controller directly.
 */
package app.recipe.ingredient

import app.food.FoodItem
import app.food.FoodItemWithId as FoodItemModel
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe
import app.recipe.id.IdDto as RecipeIdDto
import food.serialization.IdDto as FoodItemIdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IngredientNavigator(
    private val navControllerProvider:NavControllerProvider
) {

    fun popBackStack() { navControllerProvider.navController.popBackStack() }

    /**
     * Receives the whole FoodItemWithId model, but only its id reaches the arguments.
     */
    fun openModifyIngredient(
        recipeId: Recipe.RecipeId,
        foodItem: FoodItemModel
    ) {
        // The named arguments match the recipeId and foodItemId keys that
        // ModifyIngredientFragmentArgs.fromBundle requires. Both arrive there as JSON strings.
        val navDirections = ModifyIngredientDirections
            .modifyIngredient(
                recipeId = Json.encodeToString(RecipeIdDto(recipeId)),
                foodItemId = Json.encodeToString(FoodItemIdDto(foodItem.id))
            )
        // The Result is discarded, so a navigate exception is neither logged nor rethrown.
        runCatching { navControllerProvider.navController.navigate(navDirections) }
    }

    /**
     * Takes a bare FoodItemId instead of the model and leads to the ounces action.
     */
    fun openModifyIngredientOunces(
        recipeId: Recipe.RecipeId,
        foodItemId: FoodItem.FoodItemId
    ) {
        val navDirections = ModifyIngredientDirections
            .modifyIngredientOunces(
                recipeId = Json.encodeToString(RecipeIdDto(recipeId)),
                foodItemId = Json.encodeToString(FoodItemIdDto(foodItemId))
            )
        runCatching { navControllerProvider.navController.navigate(navDirections) }
    }

    fun openSpecifyIngredientServing(
        recipeId: Recipe.RecipeId,
        foodItemId: FoodItem.FoodItemId
    ) {
        val navDirections = ModifyIngredientDirections
            .specifyIngredientServing(
                recipeId = Json.encodeToString(RecipeIdDto(recipeId)),
                foodItemId =Json.encodeToString(FoodItemIdDto(foodItemId))
            )
        runCatching { navControllerProvider.navController.navigate(navDirections) }
    }


}
