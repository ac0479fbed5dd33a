/*
 * Turns a recipe id and a food item into two JSON string arguments and moves to one of three
 * ingredient destinations, or back up. Each open method fetches the NavController at call time and
 * serializes the recipe id as IdDto. It pairs that with a DTO built from the item in
 * ModifyIngredientServingDirections and hands the result to navigateSafely, which swallows any
 * failure.
 */
package app.recipe.sytavel

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.fooditem.usecase.ServingSizeAdjuster
import nutrition.FoodItemServingDerived as FoodItem
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe
import app.recipe.id.IdDto
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.FoodItemServingDerivedDto
import kotlinx.serialization.json.Json

class IngredientNavigator(
    private val foodItemGramsOuncesConverter: ServingSizeAdjuster,
    private val navControllerProvider: NavControllerProvider,
){

    // Navigation failures are ignored.
    private fun NavController.navigateSafely(
        direction: NavDirections,
    ) {
        // runCatching drops any exception from navigate, so an action missing from the current
        // destination leaves the screen unchanged without an error.
        runCatching { navigate(direction) }
    }

    fun goBack() {
        val navController = navControllerProvider.getNavController()
        // navigateUp is called directly and its Boolean result is ignored.
        navController.navigateUp()
    }

    fun openModifyIngredientServing(recipeId: Recipe.RecipeId, foodItem: FoodItem) {
        val navController = navControllerProvider.getNavController()
        // The recipe id comes first and the item second, matching the factory's parameter order;
        // only this route runs the item through adjustServing.
        val args = ModifyIngredientServingDirections
            .actionToModifyIngredientServing(
                Json.encodeToString(IdDto.serializer(),
                    IdDto(recipeId)
                ),
                Json.encodeToString(FoodItemServingDerivedDto.serializer(),
                    FoodItemServingDerivedDto (foodItemGramsOuncesConverter.adjustServing(foodItem)),
                ),

                )
        navController.navigateSafely(args)
    }
    /**
     * Uses the same recipe id encoding, but serializes the unadjusted item as
     * FoodItemMacrosCaloriesDto.
     */
    fun openProvideIngredient(recipeId: Recipe.RecipeId,foodItem: FoodItem) {
        val navController = navControllerProvider.getNavController()
        val args = ModifyIngredientServingDirections
            .actionToProvideIngredient(Json.encodeToString(IdDto.serializer(),IdDto(
                recipeId)),
                Json.encodeToString(FoodItemMacrosCaloriesDto.serializer(),
            FoodItemMacrosCaloriesDto (foodItem),
                ),
            )
        navController.navigateSafely(args)
    }

    /**
     * The item is encoded as FoodItemServingDerivedDto without adjustServing, unlike
     * openModifyIngredientServing.
     */
    fun openSpecifyIngredientServing(recipeId: Recipe.RecipeId,foodItem: FoodItem) {
        val navController = navControllerProvider.getNavController()
        val args = ModifyIngredientServingDirections
            .actionToSpecifyIngredientServing(Json.encodeToString(IdDto.serializer(),IdDto(recipeId)),
                Json.encodeToString(FoodItemServingDerivedDto.serializer(),
            FoodItemServingDerivedDto (foodItem),
                ),
            )
        navController.navigateSafely(args)
    }
}
