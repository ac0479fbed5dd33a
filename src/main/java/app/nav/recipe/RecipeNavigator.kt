/*
 * Sends the user from the recipe screen to ingredient destinations, packing each argument as a
 * JSON string for the ZenlaVoFragmentDirections actions. The recipe id is encoded with
 * app.recipe.id.IdDto and a food item id with food.serialization.IdDto, so each receiver must
 * decode the matching type. The ingredient routes use the parent fragment's controller and the
 * options action uses the fragment's own controller. All four go through navigateSafely.
 */
package app.nav.recipe

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItem
import app.food.MealFoodItem
import app.food.nutrition.FoodItemNutrition
import app.food.nutrition.MealFoodItemNutrition
import app.food.servings.calculateNutrients
import app.food.servings.macros
import app.navigation.screens.FragmentNavControllerProvider
import app.recipe.Recipe
import app.recipe.id.IdDto
import food.serialization.FoodItemMacrosCaloriesDto
import zenlavo.ZenlaVoFragmentDirections
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class RecipeNavigator(private val navControllerProvider: FragmentNavControllerProvider) {

    /**
     * Works the same way as the guard in FoodNavigator: any exception from navigate is caught and
     * dropped, so the navigation simply does not happen.
     */
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        runCatching { navigate(navDirections) }
    }

    fun navigateToRecipeFoodItem(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        val parentNavController = navControllerProvider.parentFragmentNavController
        parentNavController.navigateSafely(
            ZenlaVoFragmentDirections.provideIngredientAmount(
                Json.encodeToString(IdDto(recipeId)),
                Json.encodeToString(
                    FoodItemMacrosCaloriesDto(
                        if (foodItem is MealFoodItem) {
                            // A meal item adds its calculated nutrients to the macros, while other
                            // items send macros alone, in the same FoodItemMacrosCaloriesDto
                            // wrapper.
                            MealFoodItemNutrition.Regular(foodItem, foodItem.macros, foodItem.calculateNutrients())
                        } else {
                            FoodItemNutrition.Regular(foodItem, foodItem.macros)
                        }
                    )
                )
            )
        )
    }

    fun navigateToRecipe(recipeId: Recipe.RecipeId) {
        val recipeIdJson = Json.encodeToString(IdDto(recipeId))
        navControllerProvider.parentFragmentNavController.navigateSafely(
            ZenlaVoFragmentDirections.selectIngredient(
                recipeIdJson
            )
        )
    }

    fun navigateToRecipeFoodItemId(recipeId: Recipe.RecipeId, foodItemId: FoodItem.FoodItemId) {
        navControllerProvider.parentFragmentNavController.navigateSafely(
            ZenlaVoFragmentDirections.specifyIngredientIdServing(
                Json.encodeToString(IdDto(recipeId)),
                Json.encodeToString(food.serialization.IdDto(foodItemId))
            )
        )
    }

    fun navigateToRecipeOptions() {
        navControllerProvider.fragmentNavController.navigateSafely(RecipeNavActions.createAction())
    }
}
