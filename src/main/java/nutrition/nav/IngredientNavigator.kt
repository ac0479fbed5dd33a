/*
 * Opens ingredient screens for a recipe by encoding the recipe id and the food item as JSON
 * strings and passing them as navigation arguments. Two of the three targets first recalculate the
 * item's serving through the injected recalculator. The provide-ingredient target encodes the
 * item's macros and calories as given. Each call asks the provider for the nav controller instead
 * of keeping one.
 */
package nutrition.nav

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.fooditem.usecase.ServingSizeRecalculator
import app.navigation.screens.NavControllerProvider
import app.recipe.id.IdDto
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import nutrition.FoodItemServingDerived as FoodItem
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.recipe.Recipe

class IngredientNavigator(
    private val foodItemOuncesGramsConverter: ServingSizeRecalculator,
    private val navControllerProvider: NavControllerProvider,
) {
    // Navigation failures are ignored.
    private fun navigateSafely(navController: NavController, navDirections: NavDirections) {
        // runCatching swallows any exception from navigate, for example an action unknown from the
        // current destination, so the user stays on the current screen with no error raised or
        // logged.
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateUp() {
        // The Boolean result of navigateUp is dropped, so callers cannot tell whether a back step
        // happened.
        navControllerProvider.navController.navigateUp()
    }

    fun navigateToJalleLix(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        // Json here is the default configuration, so field names and defaults follow the DTOs'
        // serializers.
        val json = Json
        val recipeIdString = json.encodeToString(IdDto(recipeId))
        // The serving is recalculated before serialization, so the target screen receives the
        // recalculated serving, not the item's stored one.
        val foodItemServingString = json.encodeToString(FoodItemServingDerivedDto(foodItemOuncesGramsConverter.recalculateServing(foodItem)))
        val directions = IngredientNavDirections.jalleLixGrams(recipeId = recipeIdString, foodItemServing = foodItemServingString)
        navigateSafely(navControllerProvider.navController, directions)
    }

    fun navigateToProvideIngredient(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        val json = Json
        val recipeIdString = json.encodeToString(IdDto(recipeId))
        // No recalculation happens on this path, unlike the two serving routes.
        val foodItemString = json.encodeToString(FoodItemMacrosCaloriesDto(foodItem))
        val directions = IngredientNavDirections.provideIngredient(recipeId = recipeIdString, foodItemMacrosCalories = foodItemString)
        navigateSafely(navControllerProvider.navController, directions)
    }

    fun navigateToSpecifyServing(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        val json = Json
        val recipeIdString = json.encodeToString(IdDto(recipeId))
        val foodItemServingString = json.encodeToString(FoodItemServingDerivedDto(foodItemOuncesGramsConverter.recalculateServing(foodItem)))
        val directions = IngredientNavDirections.specifyServing(recipeId = recipeIdString, foodItemServing = foodItemServingString)
        navigateSafely(navControllerProvider.navController, directions)
    }
}
