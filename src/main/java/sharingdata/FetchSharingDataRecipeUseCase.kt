/*
 * Gathers recipes for sharing in two steps: one SQL read collects each recipe's id and name, then
 * recipeFoodItem loads each recipe's food items at one portion and pairs them with the name. Both
 * public methods go through fetch; the single-recipe one adds a WHERE on the id and turns an empty
 * result into Left.
 */
package sharingdata

import app.aggregate.SyncDataDto
import app.recipe.Recipe.RecipeId
import app.recipe.RecipeDto
import app.recipe.RecipeFoodItem
import app.recipe.RecipeFoodItemsDto
import app.sharing.model.SharingData
import arrow.core.Either
import arrow.core.flatMap
import arrow.core.left
import arrow.core.right
import com.talvitra.database.AppDatabase
import food.item.dto.FoodItemAmountDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads recipes with their food items and stored amounts (one portion) for sharing.
 */
class FetchSharingDataRecipeUseCase(
    private val database: AppDatabase,
) {

    /**
     * Every recipe, by name; Left when the read fails.
     */
    suspend fun fetchSharingData(): Either<Unit, SharingData.Recipe> =
        fetch(RECIPES_QUERY, emptyArray())

    /**
     * The recipe [recipeId]; Left when there is no such recipe or the read fails.
     */
    suspend fun fetchSharingData(recipeId: RecipeId): Either<Unit, SharingData.Recipe> =
        fetch("$RECIPES_QUERY WHERE id = ?", arrayOf(recipeId.value))
            .flatMap { recipe -> if (recipe.aggregatedData.recipeFoodItems.isEmpty()) Unit.left() else recipe.right() }

    /**
     * Any exception, from the query or from a food-item load, becomes Left, and mapLeft drops it
     * to Unit.
     */
    private suspend fun fetch(query: String, args: Array<Any?>): Either<Unit, SharingData.Recipe> =
        Either.catch {
            // The cursor is read and closed on IO before the per-recipe food-item loads start.
            val recipes = withContext(Dispatchers.IO) {
                database.query(query, args).use { cursor ->
                    buildList { while (cursor.moveToNext()) add(RecipeId(cursor.getLong(0)) to cursor.getString(1)) }
                }
            }
            // There is one food-item load per recipe row. With no rows the list is empty, and for
            // the whole list that is still Right.
            SharingData.Recipe(
                SyncDataDto.SyncDataDtoImpl(recipeFoodItems = recipes.map { (id, name) -> recipeFoodItem(id, name) }),
            )
        }.mapLeft { }

    private suspend fun recipeFoodItem(recipeId: RecipeId, name: String): RecipeFoodItem =
        RecipeFoodItemsDto(
            RecipeDto(name),
            database.recipeFoodItemsDao().recipeFoodItems(recipeId, ONE_PORTION).map(::FoodItemAmountDto),
        )

    private companion object {
        const val RECIPES_QUERY = "SELECT id, name FROM recipe"
        const val ONE_PORTION = 1f
    }
}
