/*
 * Reads food items with their per-macro calorie breakdown from a Room database and maps each
 * result row into nested DTOs. Every method acquires a pooled RoomSQLiteQuery, binds a food item
 * id as a long where the SQL has a placeholder, and runs it through CoroutinesRoom. The suspend
 * methods run their query once and return a list. The observe methods return a Flow that reruns
 * the same query whenever Room reports a change to food_item_macros_calories_view or meal_entry.
 * Row mapping looks up column indices by name before the loop, then builds a food DTO, a macros
 * DTO and, where the SQL supplies them, an amount or serving DTO for each row.
 */
package food.data

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import app.food.FoodItem
import fooditem.FoodItemIdDerivedDto
import fooditem.FoodItemIdDto
import fooditem.FoodItemIdMacrosCaloriesDto
import fooditem.FoodItemIdServingDerivedDto
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Implements FoodItemDerivedDao over one RoomDatabase. Each call acquires its own query object, so
 * calls share nothing except the database reference.
 */
class FoodMacrosDaoImpl(
    private val __db: RoomDatabase,
) : FoodItemDerivedDao {
    /**
     * Converter metadata for the class; nothing else lives here.
     */
    companion object {
        /**
         * Empty, because the only custom type bound here is the food item id, and each method
         * turns it into a long with an explicit FoodItemConverter.deconstruct call before binding.
         */
        val requiredConverters: List<Class<*>>
            get() = emptyList()
    }
    /**
     * Returns a food item's totals for one serving: the view is joined to food_item_serving and
     * each per-100 value is scaled by the serving size. The list has at most one element because
     * of LIMIT 1. It is empty when the id is unknown or the item has no serving row, because the
     * INNER JOIN drops such items.
     */
    override suspend fun fetchServingDerivedByFoodItemId(foodItemId: FoodItem.FoodItemId):
            List<FoodItemIdServingDerivedDto> {
        // Each *_count column is value * serving size / 100. For example, 250 calories with a
        // serving size of 40 gives 250 * 40 / 100 = 100 as calories_count, and 20 protein gives 8
        // as protein_count. The trailing 1 is the number of ? placeholders the statement accepts.
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT food_item_macros_calories_view.*, (food_item_calories * food_item_serving_size / 100) calories_count, (food_item_protein * food_item_serving_size / 100) protein_count, (food_item_carbs * food_item_serving_size / 100) carbohydrates_count, (food_item_fats * food_item_serving_size / 100) fats_count, food_item_serving_size FROM food_item_macros_calories_view INNER JOIN food_item_serving ON food_item_macros_calories_view.food_item_id = food_item_serving.food_item_id WHERE food_item_serving.food_item_id = ? LIMIT 1", 1
        )
        // Bind indices are 1-based, so the only placeholder, in the WHERE clause, is index 1.
        val _argIndex = 1
        // The typed id is reduced to a long so it can be bound to the placeholder that is compared
        // with food_item_serving.food_item_id.
        query.bindLong(_argIndex, FoodItemConverter.deconstruct(foodItemId))
        // Handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
        // cancelled.
        val _cancellationSignal = createCancellationSignal()
        // Suspends the caller until the callable below returns its list. false means the read is
        // not wrapped in a transaction.
        return CoroutinesRoom.execute(
            __db, false, _cancellationSignal,
            object : Callable<List<FoodItemIdServingDerivedDto>> {
                // Runs once per fetch call, so it owns the statement and can release it when it
                // finishes.
                override fun call(): List<FoodItemIdServingDerivedDto> {
                    // Opens a cursor directly over the database; false asks Room not to copy the
                    // rows into memory first.
                    val _cursor: Cursor =
                        androidx.room.util.query(__db, query, false, null)
                    try {
                        // Indices are resolved once by name before iterating. Each lookup throws
                        // if the column is absent, so renaming a view column fails on the first
                        // query instead of reading the wrong field.
                        val _cursorIdx__cursor_food_item_id: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_id")
                        val _cursorIdx__cursor_food_item_name: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_name")
                        val _cursorIdx__cursor_food_item_calories: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_calories")
                        val _cursorIdx__cursor_food_item_protein: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_protein")
                        val _cursorIdx__cursor_food_item_carbs: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_carbs")
                        val _cursorIdx__cursor_food_item_fats: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_fats")
                        // These three come unchanged from food_item_macros_calories_view and are
                        // not scaled by serving size, unlike the *_count columns below.
                        val _cursorIdx__cursor_protein_calories: Int =
                            getColumnIndexOrThrow(_cursor, "protein_calories")
                        val _cursorIdx__cursor_carbohydrates_calories: Int =
                            getColumnIndexOrThrow(_cursor, "carbohydrates_calories")
                        val _cursorIdx__cursor_fats_calories: Int =
                            getColumnIndexOrThrow(_cursor, "fats_calories")
                        // The four *_count names exist only as aliases in this query's SELECT
                        // list, where the serving-size scaling produces them.
                        val _cursorIdx__cursor_calories_count: Int =
                            getColumnIndexOrThrow(_cursor, "calories_count")
                        val _cursorIdx__cursor_protein_count: Int =
                            getColumnIndexOrThrow(_cursor, "protein_count")
                        val _cursorIdx__cursor_carbohydrates_count: Int =
                            getColumnIndexOrThrow(_cursor, "carbohydrates_count")
                        val _cursorIdx__cursor_fats_count: Int =
                            getColumnIndexOrThrow(_cursor, "fats_count")
                        // Read from food_item_serving rather than the view, so this query depends
                        // on that table keeping the column name.
                        val _cursorIdx__cursor_food_item_serving_size: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_serving_size")
                        // Presized to the cursor's row count, which LIMIT 1 caps at one.
                        val _result:
                                MutableList<FoodItemIdServingDerivedDto> =
                            ArrayList<FoodItemIdServingDerivedDto>(_cursor.getCount())
                        // moveToNext returns false at once on an empty cursor, so a missing item
                        // gives an empty list rather than an exception.
                        while (_cursor.moveToNext()) {
                            val _item: FoodItemIdServingDerivedDto
                            val _tmpFood_food_item_name: String
                            // Held as a non-null String, so a NULL food_item_name would throw a
                            // null-pointer exception at this assignment.
                            _tmpFood_food_item_name = _cursor.getString(_cursorIdx__cursor_food_item_name)
                            val _tmpFood_food_item_calories: Float
                            _tmpFood_food_item_calories =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_calories)
                            val _tmpFood_food_item_protein: Float
                            _tmpFood_food_item_protein =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_protein)
                            val _tmpFood_food_item_carbs: Float
                            _tmpFood_food_item_carbs =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_carbs)
                            val _tmpFood_food_item_fats: Float
                            _tmpFood_food_item_fats =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_fats)
                            val _tmpFood_food_item_id: FoodItemIdDto.Id
                            val _tmp: Long
                            // Read as a long and wrapped in FoodItemIdDto.Id, mirroring the long
                            // that was bound into the WHERE clause.
                            _tmp = _cursor.getLong(_cursorIdx__cursor_food_item_id)
                            _tmpFood_food_item_id = FoodItemIdDto.Id(_tmp)
                            val _tmpFood: FoodItemIdDto
                            // The arguments are positional in the order id, name, calories,
                            // protein, carbs, fats. Four of them are Float, so swapping two would
                            // still compile but mix up the values.
                            _tmpFood = FoodItemIdDto(
                                _tmpFood_food_item_id,
                                _tmpFood_food_item_name,
                                _tmpFood_food_item_calories,
                                _tmpFood_food_item_protein,
                                _tmpFood_food_item_carbs,
                                _tmpFood_food_item_fats
                            )
                            // The view's calorie split per macro, grouped apart from the base food
                            // columns.
                            val _tmpMacros_protein_calories: Float
                            _tmpMacros_protein_calories =
                                _cursor.getFloat(_cursorIdx__cursor_protein_calories)
                            val _tmpMacros_carbohydrates_calories: Float
                            _tmpMacros_carbohydrates_calories =
                                _cursor.getFloat(_cursorIdx__cursor_carbohydrates_calories)
                            val _tmpMacros_fats_calories: Float
                            _tmpMacros_fats_calories =
                                _cursor.getFloat(_cursorIdx__cursor_fats_calories)
                            val _tmpMacros: FoodItemIdServingDerivedDto.MacrosCaloriesDto
                            // Same protein, carbohydrates, fats order as the columns read just
                            // above.
                            _tmpMacros = FoodItemIdServingDerivedDto.MacrosCaloriesDto(
                                _tmpMacros_protein_calories,
                                _tmpMacros_carbohydrates_calories,
                                _tmpMacros_fats_calories
                            )
                            // These values already have the serving scaling applied in SQL;
                            // nothing is multiplied in Kotlin.
                            val _tmpMacrosAmount_calories_count: Float
                            _tmpMacrosAmount_calories_count =
                                _cursor.getFloat(_cursorIdx__cursor_calories_count)
                            val _tmpMacrosAmount_protein_count: Float
                            _tmpMacrosAmount_protein_count =
                                _cursor.getFloat(_cursorIdx__cursor_protein_count)
                            val _tmpMacrosAmount_carbohydrates_count: Float
                            _tmpMacrosAmount_carbohydrates_count =
                                _cursor.getFloat(_cursorIdx__cursor_carbohydrates_count)
                            val _tmpMacrosAmount_fats_count: Float
                            _tmpMacrosAmount_fats_count =
                                _cursor.getFloat(_cursorIdx__cursor_fats_count)
                            val _tmpMacrosAmount:
                                    FoodItemIdServingDerivedDto.MacrosAmountCaloriesDto
                            // Argument order is calories, protein, carbohydrates, fats, matching
                            // the alias order in the SELECT list.
                            _tmpMacrosAmount = FoodItemIdServingDerivedDto.MacrosAmountCaloriesDto(
                                _tmpMacrosAmount_calories_count,
                                _tmpMacrosAmount_protein_count,
                                _tmpMacrosAmount_carbohydrates_count,
                                _tmpMacrosAmount_fats_count
                            )
                            // The raw serving size that the *_count values were computed with.
                            val _tmpServing_food_item_serving_size: Float
                            _tmpServing_food_item_serving_size =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_serving_size)
                            val _tmpServing: FoodItemIdServingDerivedDto.ServingDto
                            // Kept as its own DTO so callers get the serving size next to the
                            // scaled totals.
                            _tmpServing = FoodItemIdServingDerivedDto.ServingDto(
                                _tmpServing_food_item_serving_size
                            )
                            // Constructor order here is food, serving, macros, then scaled
                            // amounts, which differs from FoodItemIdDerivedDto.
                            _item = FoodItemIdServingDerivedDto(
                                _tmpFood,
                                _tmpServing,
                                _tmpMacros,
                                _tmpMacrosAmount
                            )
                            _result.add(_item)
                        }
                        // The finally block still runs after this return, so the cursor is closed
                        // before the caller receives the list.
                        return _result
                    } finally {
                        // Closed whether mapping finished or threw partway through a row.
                        _cursor.close()
                        // Returns the statement to Room's pool. This is possible only because this
                        // callable never runs again; a reused statement must not be released here.
                        query.release()
                    }
                }
            })
    }

    /**
     * Emits every food item that has at least one meal entry, each with an amount taken from its
     * meal entries. The inner query sorts the joined rows newest first by added_date, breaking
     * ties by entry id, and the outer GROUP BY food_item_id collapses them to one row per item.
     * Items that were never logged are absent because the join is INNER.
     */
    override fun observeLoggedFoodItems(): Flow<List<FoodItemIdDerivedDto>> {
        // There are no placeholders, so the count is 0 and nothing is bound.
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM (SELECT food_item_macros_calories_view.*, meal_entry.amount AS meal_entry_food_item_amount FROM food_item_macros_calories_view INNER JOIN meal_entry ON food_item_macros_calories_view.food_item_id = meal_entry.food_item_id ORDER BY meal_entry.added_date DESC, meal_entry.id DESC) GROUP BY food_item_id",
            0
        )
        // The flow reruns the callable whenever Room reports a change to
        // food_item_macros_calories_view or meal_entry, so logging or deleting an entry produces a
        // new list. false means the read is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(
            __db, false, arrayOf<String>("food_item_macros_calories_view",
                "meal_entry"),
            object : Callable<List<FoodItemIdDerivedDto>> {
                // Runs for the first emission and again after each invalidation, reusing the same
                // acquired query each time.
                override fun call(): List<FoodItemIdDerivedDto> {
                    val _cursor: Cursor =
                        androidx.room.util.query(__db, query, false, null)
                    try {
                        // Column indices are recomputed on every rerun, since each run opens a new
                        // cursor.
                        val _cursorIdx__cursor_food_item_id: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_id")
                        val _cursorIdx__cursor_food_item_name: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_name")
                        val _cursorIdx__cursor_food_item_calories: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_calories")
                        val _cursorIdx__cursor_food_item_protein: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_protein")
                        val _cursorIdx__cursor_food_item_carbs: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_carbs")
                        val _cursorIdx__cursor_food_item_fats: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_fats")
                        val _cursorIdx__cursor_protein_calories: Int =
                            getColumnIndexOrThrow(_cursor, "protein_calories")
                        val _cursorIdx__cursor_carbohydrates_calories: Int =
                            getColumnIndexOrThrow(_cursor, "carbohydrates_calories")
                        val _cursorIdx__cursor_fats_calories: Int =
                            getColumnIndexOrThrow(_cursor, "fats_calories")
                        // Alias set in the inner SELECT so the meal entry's amount survives the
                        // outer GROUP BY under a distinct name.
                        val _cursorIdx__cursor_meal_entry_food_item_amount: Int =
                            getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
                        // One element per distinct food_item_id left after grouping.
                        val _result: MutableList<FoodItemIdDerivedDto> =
                            ArrayList<FoodItemIdDerivedDto>(_cursor.getCount())
                        // If no meal entries exist, the loop body never runs and the flow emits an
                        // empty list.
                        while (_cursor.moveToNext()) {
                            val _item: FoodItemIdDerivedDto
                            val _tmpFood_food_item_name: String
                            _tmpFood_food_item_name = _cursor.getString(_cursorIdx__cursor_food_item_name)
                            val _tmpFood_food_item_calories: Float
                            _tmpFood_food_item_calories =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_calories)
                            val _tmpFood_food_item_protein: Float
                            _tmpFood_food_item_protein =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_protein)
                            val _tmpFood_food_item_carbs: Float
                            _tmpFood_food_item_carbs =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_carbs)
                            val _tmpFood_food_item_fats: Float
                            _tmpFood_food_item_fats =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_fats)
                            val _tmpFood_food_item_id: FoodItemIdDto.Id
                            val _tmp: Long
                            // The id is rebuilt from the view's food_item_id column, not from
                            // meal_entry.
                            _tmp = _cursor.getLong(_cursorIdx__cursor_food_item_id)
                            _tmpFood_food_item_id = FoodItemIdDto.Id(_tmp)
                            val _tmpFood: FoodItemIdDto
                            _tmpFood = FoodItemIdDto(
                                _tmpFood_food_item_id,
                                _tmpFood_food_item_name,
                                _tmpFood_food_item_calories,
                                _tmpFood_food_item_protein,
                                _tmpFood_food_item_carbs,
                                _tmpFood_food_item_fats
                            )
                            val _tmpMacros_protein_calories: Float
                            _tmpMacros_protein_calories =
                                _cursor.getFloat(_cursorIdx__cursor_protein_calories)
                            val _tmpMacros_carbohydrates_calories: Float
                            _tmpMacros_carbohydrates_calories =
                                _cursor.getFloat(_cursorIdx__cursor_carbohydrates_calories)
                            val _tmpMacros_fats_calories: Float
                            _tmpMacros_fats_calories =
                                _cursor.getFloat(_cursorIdx__cursor_fats_calories)
                            // Uses FoodItemIdDerivedDto's own nested macros type, not the serving
                            // variant's, even though the three columns are the same.
                            val _tmpMacros: FoodItemIdDerivedDto.MacrosCaloriesDto
                            _tmpMacros = FoodItemIdDerivedDto.MacrosCaloriesDto(
                                _tmpMacros_protein_calories,
                                _tmpMacros_carbohydrates_calories,
                                _tmpMacros_fats_calories
                            )
                            // Read as a Float from meal_entry.amount through the alias.
                            val _tmpAmount_meal_entry_food_item_amount: Float
                            _tmpAmount_meal_entry_food_item_amount =
                                _cursor.getFloat(_cursorIdx__cursor_meal_entry_food_item_amount)
                            // Wraps the one amount that survived grouping for this item.
                            val _tmpAmount: FoodItemIdDerivedDto.AmountDto
                            _tmpAmount = FoodItemIdDerivedDto.AmountDto(
                                _tmpAmount_meal_entry_food_item_amount
                            )
                            // Constructor order is food, amount, macros; the serving variant
                            // places serving before macros instead.
                            _item = FoodItemIdDerivedDto(
                                _tmpFood,
                                _tmpAmount,
                                _tmpMacros
                            )
                            _result.add(_item)
                        }
                        // Returning from inside try still reaches the finally block, so the cursor
                        // is never left open between emissions.
                        return _result
                    } finally {
                        // Only the cursor is closed here. The statement stays acquired because the
                        // next invalidation reruns this callable with the same query.
                        _cursor.close()
                    }
                }

                // Releases the pooled statement only when this callable object is finalized, which
                // cannot happen while the flow still holds it. When that happens depends on the
                // garbage collector, not on the collector of the flow.
                protected fun finalize() {
                    query.release()
                }
            })
    }

    /**
     * Loads one row from food_item_macros_calories_view with no join, so the item is returned
     * whether or not it has been logged or has a serving row. The list holds one element for an id
     * present in the view and none otherwise.
     */
    override suspend fun fetchMacrosCaloriesByFoodItemId(foodItemId: FoodItem.FoodItemId):
            List<FoodItemIdMacrosCaloriesDto> {
        // A single placeholder for the id; LIMIT 1 caps the result at one row.
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM food_item_macros_calories_view WHERE food_item_id = ? LIMIT 1", 1
        )
        val _argIndex = 1
        // Uses the same id-to-long conversion as the other lookups, so all of them compare ids on
        // the same representation.
        query.bindLong(_argIndex, FoodItemConverter.deconstruct(foodItemId))
        // Passed to the execute call below, which triggers it if the caller's coroutine is
        // cancelled.
        val _cancellationSignal = createCancellationSignal()
        // One-shot read: the caller suspends until mapping ends, and no invalidation tracking is
        // set up.
        return CoroutinesRoom.execute(
            __db, false, _cancellationSignal,
            object : Callable<List<FoodItemIdMacrosCaloriesDto>> {
                // Runs once, so this callable releases the statement in its own finally block.
                override fun call(): List<FoodItemIdMacrosCaloriesDto> {
                    val _cursor: Cursor =
                        androidx.room.util.query(__db, query, false, null)
                    try {
                        // Only the nine view columns are looked up; this query selects no amount
                        // or serving columns.
                        val _cursorIdx__cursor_food_item_id: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_id")
                        val _cursorIdx__cursor_food_item_name: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_name")
                        val _cursorIdx__cursor_food_item_calories: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_calories")
                        val _cursorIdx__cursor_food_item_protein: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_protein")
                        val _cursorIdx__cursor_food_item_carbs: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_carbs")
                        val _cursorIdx__cursor_food_item_fats: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_fats")
                        val _cursorIdx__cursor_protein_calories: Int =
                            getColumnIndexOrThrow(_cursor, "protein_calories")
                        val _cursorIdx__cursor_carbohydrates_calories: Int =
                            getColumnIndexOrThrow(_cursor, "carbohydrates_calories")
                        val _cursorIdx__cursor_fats_calories: Int =
                            getColumnIndexOrThrow(_cursor, "fats_calories")
                        // Presized from the cursor's count, which is zero or one here.
                        val _result:
                                MutableList<FoodItemIdMacrosCaloriesDto> =
                            ArrayList<FoodItemIdMacrosCaloriesDto>(_cursor.getCount())
                        // An unknown id leaves the cursor empty, so this loop never runs and an
                        // empty list is returned.
                        while (_cursor.moveToNext()) {
                            val _item: FoodItemIdMacrosCaloriesDto
                            val _tmpFood_food_item_name: String
                            _tmpFood_food_item_name = _cursor.getString(_cursorIdx__cursor_food_item_name)
                            val _tmpFood_food_item_calories: Float
                            _tmpFood_food_item_calories =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_calories)
                            val _tmpFood_food_item_protein: Float
                            _tmpFood_food_item_protein =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_protein)
                            val _tmpFood_food_item_carbs: Float
                            _tmpFood_food_item_carbs =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_carbs)
                            val _tmpFood_food_item_fats: Float
                            _tmpFood_food_item_fats =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_fats)
                            val _tmpFood_food_item_id: FoodItemIdDto.Id
                            val _tmp: Long
                            // The id comes back as a long from the view and is rewrapped the same
                            // way as in the other methods.
                            _tmp = _cursor.getLong(_cursorIdx__cursor_food_item_id)
                            _tmpFood_food_item_id = FoodItemIdDto.Id(_tmp)
                            val _tmpFood: FoodItemIdDto
                            _tmpFood = FoodItemIdDto(
                                _tmpFood_food_item_id,
                                _tmpFood_food_item_name,
                                _tmpFood_food_item_calories,
                                _tmpFood_food_item_protein,
                                _tmpFood_food_item_carbs,
                                _tmpFood_food_item_fats
                            )
                            val _tmpMacros_protein_calories: Float
                            _tmpMacros_protein_calories =
                                _cursor.getFloat(_cursorIdx__cursor_protein_calories)
                            val _tmpMacros_carbohydrates_calories: Float
                            _tmpMacros_carbohydrates_calories =
                                _cursor.getFloat(_cursorIdx__cursor_carbohydrates_calories)
                            val _tmpMacros_fats_calories: Float
                            _tmpMacros_fats_calories =
                                _cursor.getFloat(_cursorIdx__cursor_fats_calories)
                            val _tmpMacros:
                                    FoodItemIdMacrosCaloriesDto.MacrosCaloriesDto
                            // FoodItemIdMacrosCaloriesDto defines its own nested macros type, so
                            // the other DTOs' macros classes cannot be reused here.
                            _tmpMacros = FoodItemIdMacrosCaloriesDto.MacrosCaloriesDto(
                                _tmpMacros_protein_calories,
                                _tmpMacros_carbohydrates_calories,
                                _tmpMacros_fats_calories
                            )
                            // Pairs only the food and macros parts, since the query supplies
                            // nothing else.
                            _item = FoodItemIdMacrosCaloriesDto(_tmpFood, _tmpMacros)
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        // Closed first, so the statement is never released while a cursor still
                        // reads from it.
                        _cursor.close()
                        // Released at once because this callable will not run again.
                        query.release()
                    }
                }
            })
    }

    /**
     * Single-item, one-shot form of the grouped query that observeLoggedFoodItems uses. HAVING
     * filters after grouping, so the item's entries are first collapsed to one row and then kept
     * only if the id matches. The list is empty when the item has no meal entries.
     */
    override suspend fun getLoggedFoodItem(foodItemId: FoodItem.FoodItemId): List<FoodItemIdDerivedDto> {
        // For example, if item 7 has entries with amounts 150 (older) and 200 (newer), the inner
        // query lists the 200 row first, grouping leaves one row for item 7, and HAVING drops
        // every other item's group.
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT * FROM (SELECT food_item_macros_calories_view.*, meal_entry.amount AS meal_entry_food_item_amount FROM food_item_macros_calories_view INNER JOIN meal_entry ON food_item_macros_calories_view.food_item_id = meal_entry.food_item_id ORDER BY meal_entry.added_date DESC, meal_entry.id DESC) GROUP BY food_item_id HAVING food_item_id = ? LIMIT 1", 1
        )
        // The only placeholder sits in the HAVING clause, at index 1.
        val _argIndex = 1
        // Converted the same way as in the other id lookups, so the HAVING comparison sees a long.
        query.bindLong(_argIndex, FoodItemConverter.deconstruct(foodItemId))
        val _cancellationSignal = createCancellationSignal()
        // Suspends until the single row, if any, is mapped; unlike observeLoggedFoodItems it does
        // not react to later changes.
        return CoroutinesRoom.execute(
            __db, false, _cancellationSignal,
            object : Callable<List<FoodItemIdDerivedDto>> {
                // Executes once per call and releases its statement in finally.
                override fun call(): List<FoodItemIdDerivedDto> {
                    val _cursor: Cursor =
                        androidx.room.util.query(__db, query, false, null)
                    try {
                        val _cursorIdx__cursor_food_item_id: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_id")
                        val _cursorIdx__cursor_food_item_name: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_name")
                        val _cursorIdx__cursor_food_item_calories: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_calories")
                        val _cursorIdx__cursor_food_item_protein: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_protein")
                        val _cursorIdx__cursor_food_item_carbs: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_carbs")
                        val _cursorIdx__cursor_food_item_fats: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_fats")
                        val _cursorIdx__cursor_protein_calories: Int =
                            getColumnIndexOrThrow(_cursor, "protein_calories")
                        val _cursorIdx__cursor_carbohydrates_calories: Int =
                            getColumnIndexOrThrow(_cursor, "carbohydrates_calories")
                        val _cursorIdx__cursor_fats_calories: Int =
                            getColumnIndexOrThrow(_cursor, "fats_calories")
                        // Same alias as in observeLoggedFoodItems; both SQL strings must keep it
                        // for this lookup to succeed.
                        val _cursorIdx__cursor_meal_entry_food_item_amount: Int =
                            getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
                        // At most one element because of LIMIT 1.
                        val _result: MutableList<FoodItemIdDerivedDto> =
                            ArrayList<FoodItemIdDerivedDto>(_cursor.getCount())
                        // No meal entry for the id means no group survives HAVING, so the loop is
                        // skipped.
                        while (_cursor.moveToNext()) {
                            val _item: FoodItemIdDerivedDto
                            val _tmpFood_food_item_name: String
                            _tmpFood_food_item_name = _cursor.getString(_cursorIdx__cursor_food_item_name)
                            val _tmpFood_food_item_calories: Float
                            _tmpFood_food_item_calories =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_calories)
                            val _tmpFood_food_item_protein: Float
                            _tmpFood_food_item_protein =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_protein)
                            val _tmpFood_food_item_carbs: Float
                            _tmpFood_food_item_carbs =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_carbs)
                            val _tmpFood_food_item_fats: Float
                            _tmpFood_food_item_fats =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_fats)
                            val _tmpFood_food_item_id: FoodItemIdDto.Id
                            val _tmp: Long
                            _tmp = _cursor.getLong(_cursorIdx__cursor_food_item_id)
                            _tmpFood_food_item_id = FoodItemIdDto.Id(_tmp)
                            val _tmpFood: FoodItemIdDto
                            _tmpFood = FoodItemIdDto(
                                _tmpFood_food_item_id,
                                _tmpFood_food_item_name,
                                _tmpFood_food_item_calories,
                                _tmpFood_food_item_protein,
                                _tmpFood_food_item_carbs,
                                _tmpFood_food_item_fats
                            )
                            val _tmpMacros_protein_calories: Float
                            _tmpMacros_protein_calories =
                                _cursor.getFloat(_cursorIdx__cursor_protein_calories)
                            val _tmpMacros_carbohydrates_calories: Float
                            _tmpMacros_carbohydrates_calories =
                                _cursor.getFloat(_cursorIdx__cursor_carbohydrates_calories)
                            val _tmpMacros_fats_calories: Float
                            _tmpMacros_fats_calories =
                                _cursor.getFloat(_cursorIdx__cursor_fats_calories)
                            val _tmpMacros: FoodItemIdDerivedDto.MacrosCaloriesDto
                            _tmpMacros = FoodItemIdDerivedDto.MacrosCaloriesDto(
                                _tmpMacros_protein_calories,
                                _tmpMacros_carbohydrates_calories,
                                _tmpMacros_fats_calories
                            )
                            // The amount from whichever meal entry's row the grouping kept for
                            // this item.
                            val _tmpAmount_meal_entry_food_item_amount: Float
                            _tmpAmount_meal_entry_food_item_amount =
                                _cursor.getFloat(_cursorIdx__cursor_meal_entry_food_item_amount)
                            val _tmpAmount: FoodItemIdDerivedDto.AmountDto
                            _tmpAmount = FoodItemIdDerivedDto.AmountDto(
                                _tmpAmount_meal_entry_food_item_amount
                            )
                            // Same shape as the elements emitted by observeLoggedFoodItems, so
                            // callers can handle both results alike.
                            _item = FoodItemIdDerivedDto(
                                _tmpFood,
                                _tmpAmount,
                                _tmpMacros
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        // The cursor is closed before the query is released, in that order, on
                        // both success and failure.
                        _cursor.close()
                        // Returned to the pool immediately, because this callable is not reused.
                        query.release()
                    }
                }
            })
    }

    /**
     * Emits every food item that has no meal entry at all. LEFT JOIN keeps view rows without a
     * matching entry, filling the meal_entry columns with NULL, and the IS NULL test keeps only
     * those rows. Logging a first entry for an item changes meal_entry, so that item drops out of
     * the next emission.
     */
    override fun observeUnloggedFoodItems(): Flow<List<FoodItemIdMacrosCaloriesDto>> {
        // For example, with items 1, 2 and 3 where item 2 has two meal entries, the join gives
        // item 1 with NULLs, item 2 twice with values, and item 3 with NULLs; the filter leaves
        // items 1 and 3.
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "SELECT food_item_macros_calories_view.* FROM food_item_macros_calories_view LEFT JOIN meal_entry ON food_item_macros_calories_view.food_item_id = meal_entry.food_item_id WHERE meal_entry.food_item_id IS NULL", 0
        )
        // Watches both names so that adding or deleting a meal entry, as well as changes behind
        // the view, trigger a rerun. false means no transaction.
        return CoroutinesRoom.createFlow(
            __db, false, arrayOf<String>("food_item_macros_calories_view",
                "meal_entry"),
            object : Callable<List<FoodItemIdMacrosCaloriesDto>> {
                // Runs again after each invalidation with the same query object, so it must not
                // release the statement itself.
                override fun call(): List<FoodItemIdMacrosCaloriesDto> {
                    val _cursor: Cursor =
                        androidx.room.util.query(__db, query, false, null)
                    try {
                        // Only view columns are mapped; the joined meal_entry columns are used
                        // solely by the IS NULL filter and are never read.
                        val _cursorIdx__cursor_food_item_id: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_id")
                        val _cursorIdx__cursor_food_item_name: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_name")
                        val _cursorIdx__cursor_food_item_calories: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_calories")
                        val _cursorIdx__cursor_food_item_protein: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_protein")
                        val _cursorIdx__cursor_food_item_carbs: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_carbs")
                        val _cursorIdx__cursor_food_item_fats: Int =
                            getColumnIndexOrThrow(_cursor, "food_item_fats")
                        val _cursorIdx__cursor_protein_calories: Int =
                            getColumnIndexOrThrow(_cursor, "protein_calories")
                        val _cursorIdx__cursor_carbohydrates_calories: Int =
                            getColumnIndexOrThrow(_cursor, "carbohydrates_calories")
                        val _cursorIdx__cursor_fats_calories: Int =
                            getColumnIndexOrThrow(_cursor, "fats_calories")
                        // Sized from this run's cursor, because each rerun builds a new list.
                        val _result:
                                MutableList<FoodItemIdMacrosCaloriesDto> =
                            ArrayList<FoodItemIdMacrosCaloriesDto>(_cursor.getCount())
                        // When every item has been logged, the cursor is empty and the flow emits
                        // an empty list.
                        while (_cursor.moveToNext()) {
                            val _item: FoodItemIdMacrosCaloriesDto
                            val _tmpFood_food_item_name: String
                            _tmpFood_food_item_name = _cursor.getString(_cursorIdx__cursor_food_item_name)
                            val _tmpFood_food_item_calories: Float
                            _tmpFood_food_item_calories =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_calories)
                            val _tmpFood_food_item_protein: Float
                            _tmpFood_food_item_protein =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_protein)
                            val _tmpFood_food_item_carbs: Float
                            _tmpFood_food_item_carbs =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_carbs)
                            val _tmpFood_food_item_fats: Float
                            _tmpFood_food_item_fats =
                                _cursor.getFloat(_cursorIdx__cursor_food_item_fats)
                            val _tmpFood_food_item_id: FoodItemIdDto.Id
                            val _tmp: Long
                            _tmp = _cursor.getLong(_cursorIdx__cursor_food_item_id)
                            _tmpFood_food_item_id = FoodItemIdDto.Id(_tmp)
                            val _tmpFood: FoodItemIdDto
                            _tmpFood = FoodItemIdDto(
                                _tmpFood_food_item_id,
                                _tmpFood_food_item_name,
                                _tmpFood_food_item_calories,
                                _tmpFood_food_item_protein,
                                _tmpFood_food_item_carbs,
                                _tmpFood_food_item_fats
                            )
                            val _tmpMacros_protein_calories: Float
                            _tmpMacros_protein_calories =
                                _cursor.getFloat(_cursorIdx__cursor_protein_calories)
                            val _tmpMacros_carbohydrates_calories: Float
                            _tmpMacros_carbohydrates_calories =
                                _cursor.getFloat(_cursorIdx__cursor_carbohydrates_calories)
                            val _tmpMacros_fats_calories: Float
                            _tmpMacros_fats_calories =
                                _cursor.getFloat(_cursorIdx__cursor_fats_calories)
                            val _tmpMacros:
                                    FoodItemIdMacrosCaloriesDto.MacrosCaloriesDto
                            _tmpMacros = FoodItemIdMacrosCaloriesDto.MacrosCaloriesDto(
                                _tmpMacros_protein_calories,
                                _tmpMacros_carbohydrates_calories,
                                _tmpMacros_fats_calories
                            )
                            // Same food-plus-macros shape as fetchMacrosCaloriesByFoodItemId, but
                            // with one element for each unlogged item.
                            _item = FoodItemIdMacrosCaloriesDto(_tmpFood, _tmpMacros)
                            _result.add(_item)
                        }
                        // Each emission is a freshly built list; lists from earlier emissions are
                        // not modified.
                        return _result
                    } finally {
                        // Only the cursor is closed, keeping the statement available for the next
                        // rerun of this flow.
                        _cursor.close()
                    }
                }

                // As in observeLoggedFoodItems, the statement goes back to the pool only when the
                // garbage collector finalizes this callable, after the flow has let go of it.
                protected fun finalize() {
                    query.release()
                }
            })
    }
}
