package app.recipe.dao

import app.food.FoodItem
import app.food.FoodItemIdAmount
import app.food.RecipeFoodItemAmount
import app.recipe.AmountHolder
import app.recipe.Recipe
import app.recipe.RecipePortions
import app.recipe.db.RecipeFoodItemEntity
import app.recipe.derived.RecipeDerived
import app.recipe.derived.RecipeDisplayModel
import com.talvitra.mealtype.MealType
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Writes and reads the food items of the recipes (recipe_food_items), with the amount of each in
 * one portion. Derived values come from recipe_food_items_view.
 */
interface RecipeFoodItemsDao {

    /**
     * Fails with a constraint exception when the food item is in the recipe already.
     */
    suspend fun insert(recipeFoodItem: RecipeFoodItemEntity)

    suspend fun insertAll(recipeFoodItems: List<RecipeFoodItemEntity>)

    /**
     * Sets the amount of a food item that is in the recipe; does nothing when it is not.
     */
    suspend fun update(recipeFoodItem: RecipeFoodItemEntity)

    /**
     * The same write as [update], for a changed amount.
     */
    suspend fun updateAmount(recipeFoodItem: RecipeFoodItemEntity)

    /**
     * Throws when the food item is not in the recipe.
     */
    suspend fun findAmount(recipeId: Recipe.RecipeId, foodItemId: FoodItem.FoodItemId): FoodItem.Amount

    suspend fun deleteForRecipe(recipeId: Recipe.RecipeId)

    /**
     * Removes one food item from the recipe; does nothing when it is not in it.
     */
    suspend fun delete(recipeId: Recipe.RecipeId, foodItemId: FoodItem.FoodItemId)

    /**
     * Makes the food items of the recipe from the [mealType] entries of [selectedDate]: one row per
     * food item, its amounts added up and divided by [portionSize].
     */
    suspend fun insertForMeal(
        recipeId: Recipe.RecipeId,
        portionSize: Float,
        selectedDate: LocalDate,
        mealType: MealType,
    )

    /**
     * The food items of the recipe with their amounts for [portionSize] portions, by food item name.
     */
    suspend fun recipeFoodItems(recipeId: Recipe.RecipeId, portionSize: Float): List<FoodItemIdAmount>

    /**
     * Emits the amount of the food item in one portion; fails with NoSuchElementException when it
     * is not in the recipe.
     */
    fun getRecipeFoodItem(recipeId: Recipe.Id, foodItemId: FoodItem.FoodItemId): Flow<AmountHolder>

    /**
     * Emits the recipe with its derived values; fails with NoSuchElementException when there is no
     * such recipe.
     */
    fun getRecipeFoodItems(recipeId: Recipe.Id): Flow<RecipeDisplayModel>

    /**
     * The food items of the recipe with their amounts in one portion, by food item name.
     */
    fun getFoodItemIdAmounts(recipeId: Recipe.Id): Flow<List<RecipeFoodItemAmount>>

    /**
     * The derived values of the recipe created last, the one being put together. Throws when there
     * is no recipe.
     */
    suspend fun previewRecipeDerived(): RecipeDerived

    /**
     * The recipe [insertForMeal] would make from the [mealType] entries of [selectedDate], per
     * portion: each amount taken times [amountsPerServing].
     */
    fun previewMealEntries(
        recipePortions: RecipePortions,
        amountsPerServing: Float,
        selectedDate: LocalDate,
        mealType: MealType,
    ): Flow<RecipeDerived>
}
