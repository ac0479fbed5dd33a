/*
 * Stores a recipe with its ingredients: the recipe is created first to get its id, then each food
 * item is created or looked up for its id, and all recipe-to-food-item links with their amounts
 * are inserted in one batch.
 */
package app.recipe.create

import app.food.FoodItem
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.recipe.Recipe
import app.recipe.RecipeFoodItem
import app.recipe.db.RecipeFoodItemEntity
import app.recipe.dao.RecipeFoodItemsDao

class CreateRecipeFoodItemsUseCase(
    private val recipeFoodItemsDao: RecipeFoodItemsDao,
    private val createRecipeUseCase: CreateRecipeUseCase,
    private val createOrFetchFoodItemUseCase: CreateOrFetchFoodItemUseCase,
) {

    suspend operator fun invoke(recipeFoodItems: RecipeFoodItem): Result<Unit> = runCatching {

        // step 1 - create recipe

        val recipeId = createRecipeUseCase(recipeFoodItems).getOrThrow()

        // step 2 - create food items of recipe, if not already

        val newRecipeFoodItems = recipeFoodItems.foodItems
            .map {
                // getOrThrow turns a failed lookup into an exception, which stops the mapping at
                // that item; runCatching returns it as a failed Result, so insertAll is never
                // reached.
                createOrFetchFoodItemUseCase(it).getOrThrow() to it.amount
            }
            .map { (foodItemId, amount) ->
                createRecipeFoodItem(recipeId, foodItemId, amount)
            }

        // step 3 - create recipe food item entries for the chosen food items

        recipeFoodItemsDao.insertAll(newRecipeFoodItems)
    }

    private fun createRecipeFoodItem(
        recipeId: Recipe.RecipeId,
        foodItemId: FoodItem.FoodItemId,
        amount: FoodItem.Amount,
    ) = RecipeFoodItemEntity(recipeId, foodItemId, amount)
}
