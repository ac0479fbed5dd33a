/*
 * Moves from the nutrition facts screen to food destinations by building Navigation directions and
 * giving them to a NavController from the injected provider. A food item is sent as a JSON string
 * of FoodItemMacrosCaloriesDto, and an id as a JSON string of IdDto, so the receiving screen must
 * decode the same types. The food item, list and id routes use the parent fragment's controller,
 * while the options action uses the fragment's own controller. All four go through navigateSafely.
 */
package app.nav.food

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItem
import app.food.MealFoodItem
import app.food.nutrition.FoodItemNutrition
import app.food.nutrition.MealFoodItemNutrition
import app.food.servings.calculateNutrients
import app.food.servings.macros
import app.navigation.screens.FragmentNavControllerProvider
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import nutritionfacts.NutritionFactsFragmentDirections

class FoodNavigator(
    private val navControllerProvider: FragmentNavControllerProvider
) {
    /**
     * Catches whatever navigate throws and ignores it, such as the library's
     * IllegalArgumentException when the action can't be reached from the current destination, so
     * the screen stays where it is.
     */
    private fun NavController.navigateSafely(directions: NavDirections) {
        runCatching { navigate(directions) }
    }

    fun navigateToFoodItem(foodItem: FoodItem) {
        val navController = navControllerProvider.parentFragmentNavController
        // Meal items also carry their calculated nutrients, while every other item carries macros
        // only.
        val foodItemWithMacros: FoodItemNutrition =
            if (foodItem is MealFoodItem) {
                MealFoodItemNutrition.Regular(foodItem, foodItem.macros, foodItem.calculateNutrients())
            } else {
                FoodItemNutrition.Regular(foodItem, foodItem.macros)
            }
        val navigationItem = Json.encodeToString(FoodItemMacrosCaloriesDto(foodItemWithMacros))
        navController.navigateSafely(
            NutritionFactsFragmentDirections.provideFoodItemAmount(
                navigationItem
            )
        )
    }

    fun navigateToFoodList() {
        val navController = navControllerProvider.parentFragmentNavController
        navController.navigateSafely(NutritionFactsFragmentDirections.noArgsAction())
    }

    fun navigateToFoodItemId(foodItemId: FoodItem.FoodItemId) {
        val navController = navControllerProvider.parentFragmentNavController
        navController.navigateSafely(
            NutritionFactsFragmentDirections.specifyFoodItemIdServing(
                Json.encodeToString(IdDto(foodItemId))
            )
        )
    }

    fun navigateToFoodOptions() {
        val navController = navControllerProvider.fragmentNavController
        navController.navigateSafely(FoodNavActions.createAction())
    }
}
