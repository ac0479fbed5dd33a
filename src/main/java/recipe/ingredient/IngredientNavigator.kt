/*
 * Turns a recipe id and food item into JSON strings, builds directions from them with
 * IngredientNavDirections, and navigates with the controller fetched from the provider on each
 * call. Each open method first encodes the id through IdDto. It then encodes the food item, if
 * any, through one of two DTOs. Finally it hands the directions to the private navigate helper.
 * navigateUp does not go through that helper.
 */
package recipe.ingredient

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider
import app.recipe.id.IdDto
import app.recipe.Recipe
import nutrition.FoodItemServingDerived as FoodItem
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IngredientNavigator(private val navControllerProvider: NavControllerProvider) {

    // Any failure while navigating is swallowed.
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // The Result is discarded, so callers cannot tell whether the screen changed.
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateUp() {
        // Exceptions here propagate, unlike in the open methods, and the Boolean returned by
        // navigateUp is ignored.
        navControllerProvider.navController.navigateUp()
    }

    /**
     * The arguments are encoded before navigate is entered, so a serialization exception is thrown
     * to the caller rather than caught by runCatching.
     */
    fun openModifyIngredientServing(
        recipeId: Recipe.RecipeId,
        foodItem: FoodItem,
    ): Unit = with(navControllerProvider.navController) unwrap@{
        navigate(
            navController = this@unwrap,
            navDirections = IngredientNavDirections.modifyIngredientServing(
                recipeId = Json.encodeToString(IdDto(recipeId)),
                foodItemServing = Json.encodeToString(FoodItemServingDerivedDto(foodItem)),
            ),
        )
    }

    /**
     * Sends the food item as FoodItemMacrosCaloriesDto, not the serving form used by
     * openModifyIngredientServing.
     */
    fun openProvideIngredient(recipeId: Recipe.RecipeId, foodItem: FoodItem): Unit {
        with(navControllerProvider.navController) unwrap@{
            navigate(
                navController = this@unwrap,
                navDirections = IngredientNavDirections.provideIngredient(
                    recipeId = Json.encodeToString(IdDto(recipeId)),
                    foodItemMacrosCalories = Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem)),
                ),
            )
        }
    }

    /**
     * Encodes exactly as openProvideIngredient does; only the target action differs.
     */
    fun openProvideIngredientAmount(recipeId: Recipe.RecipeId, foodItem: FoodItem): Unit {
        with(navControllerProvider.navController) unwrap@{
            navigate(
                navController = this@unwrap,
                navDirections = IngredientNavDirections.provideIngredientAmount(
                    recipeId = Json.encodeToString(IdDto(recipeId)),
                    foodItemMacrosCalories = Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem)),
                ),
            )
        }
    }

    fun openSelectIngredient(recipeId: Recipe.RecipeId): Unit = with(navControllerProvider.navController) unwrap@{
        navigate(
            navController = this@unwrap,
            navDirections = IngredientNavDirections.selectIngredient(
                recipeId = Json.encodeToString(IdDto(recipeId)),
            ),
        )
    }

}
