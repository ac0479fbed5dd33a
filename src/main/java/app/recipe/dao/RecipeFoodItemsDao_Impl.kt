/*
 * Implements RecipeFoodItemsDao on Room in three patterns. Writes go through
 * CoroutinesRoom.execute with inTransaction true, each wrapped in its own begin,
 * setTransactionSuccessful and end. One-shot reads acquire a RoomSQLiteQuery, run it with a
 * cancellation signal and release it in finally. Flow reads go through createFlow, which re-runs
 * the callable whenever a listed table changes, and release their statement only in finalize. Two
 * cursor readers turn rows into DTOs and are shared by the queries. Dates are bound through the
 * lazily fetched IsoDateConverter, and meal types through toKey.
 */
package app.recipe.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.migrations.IsoDateConverter
import app.food.FoodItem
import app.food.FoodItemIdAmount
import app.food.RecipeFoodItemAmount
import app.nutrition.dto.RecipeDerivedDto
import app.nutrition.dto.RecipeIdDerivedDto
import app.recipe.AmountHolder
import app.recipe.Recipe
import app.recipe.RecipePortions
import app.recipe.db.RecipeFoodItemEntity
import app.recipe.derived.RecipeDerived
import app.recipe.derived.RecipeDisplayModel
import com.talvitra.mealtype.MealType
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Room DAO over recipe_food_items, reading derived values from recipe_food_items_view and meal
 * previews from macros_amount_calories_view.
 */
class RecipeFoodItemsDao_Impl(
    __db: RoomDatabase,
) : RecipeFoodItemsDao {
    /**
     * Every adapter, shared statement and query here runs against this database.
     */
    private val db: RoomDatabase = __db

    /**
     * Fetched on first use; checkNotNull throws if the database was built without an
     * IsoDateConverter, which getRequiredConverters lists.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    /**
     * Serves both insert and insertAll. It binds the recipe id, the food item id and the amount in
     * the column order of the INSERT.
     */
    private val insertionAdapter: EntityInsertionAdapter<RecipeFoodItemEntity> =
        object : EntityInsertionAdapter<RecipeFoodItemEntity>(__db) {
            /**
             * OR ABORT: (recipe_id, food_item_id) is the key, so adding a food item twice throws.
             */
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `recipe_food_items` (`recipe_id`,`food_item_id`,`food_item_amount`) VALUES (?,?,?)"

            // The Float amount is widened to Double for SQLite, so 0.1f is stored as
            // 0.10000000149011612.
            override fun bind(statement: SupportSQLiteStatement, entity: RecipeFoodItemEntity) {
                statement.bindLong(1, entity.recipeId.value)
                statement.bindLong(2, entity.foodItemId.value)
                statement.bindDouble(3, entity.amount.amount.toDouble())
            }
        }

    /**
     * Matches a row by its key (recipe_id, food_item_id) and writes all three columns back. The
     * key columns get the values they already had, so only the amount actually changes. An entity
     * with no matching row updates zero rows without an error.
     */
    private val updateAdapter: EntityDeletionOrUpdateAdapter<RecipeFoodItemEntity> =
        object : EntityDeletionOrUpdateAdapter<RecipeFoodItemEntity>(__db) {
            override fun createQuery(): String =
                "UPDATE OR ABORT `recipe_food_items` SET `recipe_id` = ?,`food_item_id` = ?,`food_item_amount` = ? WHERE `recipe_id` = ? AND `food_item_id` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: RecipeFoodItemEntity) {
                statement.bindLong(1, entity.recipeId.value)
                statement.bindLong(2, entity.foodItemId.value)
                statement.bindDouble(3, entity.amount.amount.toDouble())
                // Positions 4 and 5 are the WHERE key and take the same ids as positions 1 and 2.
                statement.bindLong(4, entity.recipeId.value)
                statement.bindLong(5, entity.foodItemId.value)
            }
        }

    /**
     * The SQL is compiled once and reused. Each acquire must be paired with a release, which the
     * delete methods do in finally.
     */
    private val deleteForRecipeStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM recipe_food_items WHERE recipe_id = ?"
    }

    private val deleteStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM recipe_food_items WHERE recipe_id = ? AND food_item_id = ?"
    }

    /**
     * One row per food item of the meal: its amounts added up, then divided by the portions.
     */
    private val insertForMealStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        // TOTAL adds a food item's amounts as a float. For example, entries of 100 g and 50 g of
        // one item with 3 portions give 150 / 3 = 50 g per portion. A meal without entries selects
        // no rows and inserts nothing. If the recipe already holds one of the food items, OR ABORT
        // stops the statement, and the transaction around it is not committed.
        override fun createQuery(): String =
            "INSERT OR ABORT INTO recipe_food_items (recipe_id, food_item_id, food_item_amount) SELECT ?, food_item_id, TOTAL(amount) / ? FROM meal_entry WHERE added_date = ? AND meal_label = ? GROUP BY food_item_id"
    }

    /**
     * When the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
     * rolls the transaction back before the exception leaves execute.
     */
    override suspend fun insert(recipeFoodItem: RecipeFoodItemEntity) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    insertionAdapter.insert(recipeFoodItem)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    override suspend fun insertAll(recipeFoodItems: List<RecipeFoodItemEntity>) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                // One transaction: a failing row leaves none of the list inserted.
                db.beginTransaction()
                try {
                    insertionAdapter.insert(recipeFoodItems)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * The row count from handle is ignored, so a missing row is not reported.
     */
    override suspend fun update(recipeFoodItem: RecipeFoodItemEntity) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    updateAdapter.handle(recipeFoodItem)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * Runs exactly the same adapter and transaction as update.
     */
    override suspend fun updateAmount(recipeFoodItem: RecipeFoodItemEntity) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    updateAdapter.handle(recipeFoodItem)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * The query is acquired and bound outside the callable, then released in the callable's
     * finally once the single read is done.
     */
    override suspend fun findAmount(recipeId: Recipe.RecipeId, foodItemId: FoodItem.FoodItemId): FoodItem.Amount {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT food_item_amount FROM recipe_food_items WHERE recipe_id = ? AND food_item_id = ?",
            2,
        )
        statement.bindLong(1, recipeId.value)
        statement.bindLong(2, foodItemId.value)
        // Lets cancelling the calling coroutine cancel the running query.
        val signal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, signal, object : Callable<FoodItem.Amount> {
            override fun call(): FoodItem.Amount {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // No row means the food item is not in the recipe, and error then throws an
                    // IllegalStateException.
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.food.FoodItem.Amount>.")
                    }
                    // Index 0 is safe because the query selects only food_item_amount.
                    return FoodItem.Amount.Dto(cursor.getFloat(0))
                } finally {
                    cursor.close()
                    statement.release()
                }
            }
        })
    }

    override suspend fun deleteForRecipe(recipeId: Recipe.RecipeId) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                // Bound before the transaction starts, and released in finally even when the
                // delete throws.
                val statement = deleteForRecipeStatement.acquire()
                statement.bindLong(1, recipeId.value)
                db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                    deleteForRecipeStatement.release(statement)
                }
            }
        })
    }

    override suspend fun delete(recipeId: Recipe.RecipeId, foodItemId: FoodItem.FoodItemId) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                val statement = deleteStatement.acquire()
                statement.bindLong(1, recipeId.value)
                statement.bindLong(2, foodItemId.value)
                db.beginTransaction()
                try {
                    // The count of deleted rows is ignored, so deleting a food item that is not in
                    // the recipe passes silently.
                    statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                    deleteStatement.release(statement)
                }
            }
        })
    }

    override suspend fun insertForMeal(
        recipeId: Recipe.RecipeId,
        portionSize: Float,
        selectedDate: LocalDate,
        mealType: MealType,
    ) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                // Bind order follows the placeholders: recipe, portions, date, meal label.
                val statement = insertForMealStatement.acquire()
                statement.bindLong(1, recipeId.value)
                statement.bindDouble(2, portionSize.toDouble())
                // The date is bound as text made by the converter, so it only matches
                // meal_entry.added_date values written in the same format.
                statement.bindString(3, dateConverter.value.formatLocalDate(selectedDate))
                statement.bindString(4, mealType.toKey())
                db.beginTransaction()
                try {
                    // executeInsert returns the last inserted row id, which is not used here.
                    statement.executeInsert()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                    insertForMealStatement.release(statement)
                }
            }
        })
    }

    /**
     * Stored amounts are per portion, and the query scales them. For example, 50 g per portion
     * with portionSize 3 gives 150 g. Its first placeholder is the multiplier in the SELECT list,
     * and its second is the recipe id in WHERE.
     */
    override suspend fun recipeFoodItems(recipeId: Recipe.RecipeId, portionSize: Float): List<FoodItemIdAmount> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT food_item.id AS id, food_item.name AS name, food_item.calories AS calories, food_item.protein AS protein, food_item.carbs AS carbs, food_item.fats AS fats, recipe_food_items.food_item_amount * ? AS food_item_amount FROM recipe_food_items INNER JOIN food_item ON food_item.id = recipe_food_items.food_item_id WHERE recipe_food_items.recipe_id = ? ORDER BY food_item.name",
            2,
        )
        statement.bindDouble(1, portionSize.toDouble())
        statement.bindLong(2, recipeId.value)
        val signal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, signal, object : Callable<List<FoodItemIdAmount>> {
            override fun call(): List<FoodItemIdAmount> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    return readFoodItemIdAmounts(cursor)
                } finally {
                    cursor.close()
                    statement.release()
                }
            }
        })
    }

    override fun getRecipeFoodItem(recipeId: Recipe.Id, foodItemId: FoodItem.FoodItemId): Flow<AmountHolder> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT recipe_id, food_item_id, food_item_amount FROM recipe_food_items WHERE recipe_id = ? AND food_item_id = ?",
            2,
        )
        statement.bindLong(1, recipeId.value)
        statement.bindLong(2, foodItemId.value)
        // The flow re-queries whenever recipe_food_items changes. If the row is gone by then, the
        // flow fails with NoSuchElementException.
        return CoroutinesRoom.createFlow(db, false, arrayOf("recipe_food_items"), object : Callable<AmountHolder> {
            override fun call(): AmountHolder {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        throw NoSuchElementException("The query result was empty, but expected a single row to return a NON-NULL object of type <app.recipe.AmountHolder>.")
                    }
                    // The row is read back as a RecipeFoodItemEntity, looking up columns by name,
                    // and returned as the AmountHolder.
                    return RecipeFoodItemEntity(
                        recipeId = Recipe.RecipeId(cursor.getLong(getColumnIndexOrThrow(cursor, "recipe_id"))),
                        foodItemId = RecipeFoodItemIdAmountDto.FoodItemIdDto(cursor.getLong(getColumnIndexOrThrow(cursor, "food_item_id"))),
                        amount = FoodItem.Amount.Dto(cursor.getFloat(getColumnIndexOrThrow(cursor, "food_item_amount"))),
                    )
                } finally {
                    cursor.close()
                }
            }

            // Every emission reuses the bound statement, so it is released only with the callable.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun getRecipeFoodItems(recipeId: Recipe.Id): Flow<RecipeDisplayModel> {
        // The view joins the recipe to its items with LEFT JOINs, so a recipe without items still
        // gives one row, with NULL values: COUNT skips them and TOTAL adds them up as 0.
        val statement = RoomSQLiteQuery.acquire("$DERIVED_SELECT WHERE recipe_id = ? GROUP BY recipe_id", 1)
        // The statement stays bound for the life of the flow, and each emission runs it again.
        statement.bindLong(1, recipeId.value)
        return CoroutinesRoom.createFlow(db, false, arrayOf("recipe_food_items_view"), object : Callable<RecipeDisplayModel> {
            override fun call(): RecipeDisplayModel {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        throw NoSuchElementException("The query result was empty, but expected a single row to return a NON-NULL object of type <app.recipe.derived.RecipeDisplayModel>.")
                    }
                    // The derived values are paired with the recipe id read from the same row.
                    return RecipeIdDerivedDto(
                        recipeDerived = readRecipeDerived(cursor, cursor.getString(getColumnIndexOrThrow(cursor, "recipe_name"))),
                        id = RecipeIdDerivedDto.RecipeId(cursor.getLong(getColumnIndexOrThrow(cursor, "recipe_id"))),
                    )
                } finally {
                    cursor.close()
                }
            }

            // Releases the statement only when the callable itself is finalized, because the flow
            // may re-run the query at any time before that.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun getFoodItemIdAmounts(recipeId: Recipe.Id): Flow<List<RecipeFoodItemAmount>> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT food_item.id AS id, food_item.name AS name, food_item.calories AS calories, food_item.protein AS protein, food_item.carbs AS carbs, food_item.fats AS fats, recipe_food_items.food_item_amount AS food_item_amount FROM recipe_food_items INNER JOIN food_item ON food_item.id = recipe_food_items.food_item_id WHERE recipe_food_items.recipe_id = ? ORDER BY food_item.name",
            1,
        )
        statement.bindLong(1, recipeId.value)
        // Watching food_item as well makes a change to a food item's name or macros refresh the
        // list.
        return CoroutinesRoom.createFlow(db, false, arrayOf("recipe_food_items", "food_item"), object : Callable<List<RecipeFoodItemAmount>> {
            override fun call(): List<RecipeFoodItemAmount> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // The shared reader returns RecipeFoodItemIdAmountDto values, which are the
                    // RecipeFoodItemAmount this flow emits.
                    return readFoodItemIdAmounts(cursor)
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * MAX(id) picks the recipe with the highest id. With an empty recipe table the subquery is
     * NULL, WHERE matches nothing, and the empty-cursor check throws.
     */
    override suspend fun previewRecipeDerived(): RecipeDerived {
        val statement = RoomSQLiteQuery.acquire(
            "$DERIVED_SELECT WHERE recipe_id = (SELECT MAX(id) FROM recipe) GROUP BY recipe_id",
            0,
        )
        // Unlike the flow queries, this one-shot read is cancellable and releases its statement in
        // finally.
        val signal: CancellationSignal? = createCancellationSignal()
        return CoroutinesRoom.execute(db, false, signal, object : Callable<RecipeDerived> {
            override fun call(): RecipeDerived {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.recipe.derived.RecipeDerived>.")
                    }
                    return readRecipeDerived(cursor, cursor.getString(getColumnIndexOrThrow(cursor, "recipe_name")))
                } finally {
                    cursor.close()
                    statement.release()
                }
            }
        })
    }

    override fun previewMealEntries(
        recipePortions: RecipePortions,
        amountsPerServing: Float,
        selectedDate: LocalDate,
        mealType: MealType,
    ): Flow<RecipeDerived> {
        // The aggregate has no GROUP BY, so it always yields one row, also for a meal without
        // entries. Bind order: share per portion, date, meal label.
        val statement = RoomSQLiteQuery.acquire(
            """
            SELECT
                ingredients_count,
                protein_calories * amounts_per_serving AS protein_calories,
                carbohydrates_calories * amounts_per_serving AS carbohydrates_calories,
                fats_calories * amounts_per_serving AS fats_calories,
                total_calories * amounts_per_serving AS total_calories,
                total_protein * amounts_per_serving AS total_protein,
                total_carbohydrates * amounts_per_serving AS total_carbohydrates,
                total_fats * amounts_per_serving AS total_fats
            FROM (
                SELECT
                    ? AS amounts_per_serving,
                    COUNT(DISTINCT food_item_id) AS ingredients_count,
                    TOTAL(protein_calories) AS protein_calories,
                    TOTAL(carbohydrates_calories) AS carbohydrates_calories,
                    TOTAL(fats_calories) AS fats_calories,
                    TOTAL(total_calories) AS total_calories,
                    TOTAL(total_protein) AS total_protein,
                    TOTAL(total_carbohydrates) AS total_carbohydrates,
                    TOTAL(total_fats) AS total_fats
                FROM macros_amount_calories_view
                WHERE meal_entry_added_date = ? AND meal_entry_label = ?
            )
            """,
            3,
        )
        // The share per portion binds to the inner SELECT's amounts_per_serving, and the outer
        // SELECT multiplies by it. For example, a meal of 800 kcal with 0.25 gives 200 kcal.
        // ingredients_count is not multiplied.
        statement.bindDouble(1, amountsPerServing.toDouble())
        statement.bindString(2, dateConverter.value.formatLocalDate(selectedDate))
        statement.bindString(3, mealType.toKey())
        // Read once when the flow is built and reused for every emission.
        val name = recipePortions.name
        return CoroutinesRoom.createFlow(db, false, arrayOf("macros_amount_calories_view"), object : Callable<RecipeDerived> {
            override fun call(): RecipeDerived {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.recipe.derived.RecipeDerived>.")
                    }
                    // The name comes from the argument because this query has no recipe_name
                    // column.
                    return readRecipeDerived(cursor, name)
                } finally {
                    cursor.close()
                }
            }

            // Releases the statement only when the callable is finalized, because each emission of
            // the flow reuses it.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Reads the current row of a derived-values query: ingredients_count and the seven macro
     * columns.
     */
    private fun readRecipeDerived(cursor: Cursor, name: String): RecipeDerivedDto = RecipeDerivedDto(
        recipe = RecipeDerivedDto.RecipeDto(name),
        ingredientsCount = RecipeDerivedDto.IngredientsCount(cursor.getLong(getColumnIndexOrThrow(cursor, "ingredients_count"))),
        macrosCalories = RecipeDerivedDto.RecipeDto.MacrosCalories(
            proteinCalories = cursor.getFloat(getColumnIndexOrThrow(cursor, "protein_calories")),
            carbohydratesCalories = cursor.getFloat(getColumnIndexOrThrow(cursor, "carbohydrates_calories")),
            fatsCalories = cursor.getFloat(getColumnIndexOrThrow(cursor, "fats_calories")),
        ),
        macrosAmountCalories = RecipeDerivedDto.RecipeDto.MacrosAmountCalories(
            caloriesCount = cursor.getFloat(getColumnIndexOrThrow(cursor, "total_calories")),
            proteinCount = cursor.getFloat(getColumnIndexOrThrow(cursor, "total_protein")),
            carbohydratesCount = cursor.getFloat(getColumnIndexOrThrow(cursor, "total_carbohydrates")),
            fatsCount = cursor.getFloat(getColumnIndexOrThrow(cursor, "total_fats")),
        ),
    )

    /**
     * Reads every row of a food item query: the food item columns and food_item_amount.
     */
    private fun readFoodItemIdAmounts(cursor: Cursor): List<RecipeFoodItemIdAmountDto> {
        // The columns are looked up by name once, before the loop, so the callers' SELECT order
        // does not matter. Each caller must use these aliases.
        val idColumn = getColumnIndexOrThrow(cursor, "id")
        val nameColumn = getColumnIndexOrThrow(cursor, "name")
        val caloriesColumn = getColumnIndexOrThrow(cursor, "calories")
        val proteinColumn = getColumnIndexOrThrow(cursor, "protein")
        val carbsColumn = getColumnIndexOrThrow(cursor, "carbs")
        val fatsColumn = getColumnIndexOrThrow(cursor, "fats")
        val amountColumn = getColumnIndexOrThrow(cursor, "food_item_amount")
        // Sized to the row count so the list does not grow during the loop.
        val result = ArrayList<RecipeFoodItemIdAmountDto>(cursor.count)
        // A fresh cursor starts before the first row, so the first moveToNext reads row one. An
        // empty result gives an empty list.
        while (cursor.moveToNext()) {
            result.add(
                RecipeFoodItemIdAmountDto(
                    id = RecipeFoodItemIdAmountDto.FoodItemIdDto(cursor.getLong(idColumn)),
                    name = cursor.getString(nameColumn),
                    calories = cursor.getFloat(caloriesColumn),
                    protein = cursor.getFloat(proteinColumn),
                    carbs = cursor.getFloat(carbsColumn),
                    fats = cursor.getFloat(fatsColumn),
                    amount = FoodItem.Amount.Dto(cursor.getFloat(amountColumn)),
                )
            )
        }
        return result
    }

    /**
     * The text meal_entry.meal_label holds for each meal type.
     */
    private fun MealType.toKey(): String = when (this) {
        // The keys must match the stored meal_label values. Because the when has no else branch,
        // it stops compiling if a meal type is added without a key.
        MealType.BREAKFAST -> "BREAKFAST"
        MealType.LUNCH -> "LUNCH"
        MealType.DINNER -> "DINNER"
        MealType.SNACK -> "SNACK"
    }

    /**
     * DERIVED_SELECT has no WHERE clause, so getRecipeFoodItems and previewRecipeDerived each
     * append their own WHERE and GROUP BY recipe_id. COUNT(total_calories) counts only the rows
     * that carry an item, so a recipe with no items reports 0 ingredients and totals of 0.
     */
    companion object {
        /**
         * A recipe's derived values per portion, summed over its rows in recipe_food_items_view.
         */
        private const val DERIVED_SELECT: String =
            "SELECT recipe_id, recipe_name, COUNT(total_calories) AS ingredients_count, TOTAL(protein_calories) AS protein_calories, TOTAL(carbohydrates_calories) AS carbohydrates_calories, TOTAL(fats_calories) AS fats_calories, TOTAL(total_calories) AS total_calories, TOTAL(total_protein) AS total_protein, TOTAL(total_carbohydrates) AS total_carbohydrates, TOTAL(total_fats) AS total_fats FROM recipe_food_items_view"

        /** Type converters this DAO needs from the database. */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
