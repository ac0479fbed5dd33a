/*
 * Marks food items as favorites and reads items with their macro calories, either as flows or as
 * one-shot searches. Writes go through three insertion or deletion adapters, each run in its own
 * transaction. Reads share readFoodItemIdMacrosCaloriesDto to turn a view row into a
 * FoodItemIdMacrosCaloriesDto. The two favorite checks share toToggleState to turn a count test
 * into Selected or Unselected. Flow queries keep their statement until the callable is finalized,
 * while the search releases its statement as soon as its single run ends.
 */
package food.data

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.food.FoodItem
import app.food.ToggleState
import app.fooditem.dto.FoodItemFavoriteDto
import favorite.FavoriteFoodItems
import fooditem.FoodItemIdDto
import fooditem.FoodItemIdMacrosCaloriesDto
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room access for food_item_favorite and for food items read through
 * food_item_macros_calories_view. An item is unlogged while no meal_entry row refers to it. Flows
 * run their query again on every change Room reports for the tables or views they name; the
 * suspend methods run once.
 */
public class FoodMacrosDao_Impl(
  __db: RoomDatabase,
) : FoodMacrosDao {
  private val __db: RoomDatabase

  /**
   * OR ABORT makes a second favorite for the same item throw instead of replacing the row.
   */
  private val __insertionAdapterOfFoodItemFavoriteDto: EntityInsertionAdapter<FoodItemFavoriteDto>

  /**
   * Matches on food_item_id alone. An item that is no favorite deletes nothing.
   */
  private val __deletionAdapterOfFoodItemFavoriteDto: EntityDeletionOrUpdateAdapter<FoodItemFavoriteDto>

  /**
   * Inserts the five values only. The id column is not written, so the table supplies it.
   */
  private val __insertionAdapterOfFoodItem: EntityInsertionAdapter<FoodItem>

  init {
    this.__db = __db
    this.__insertionAdapterOfFoodItemFavoriteDto = object :
        EntityInsertionAdapter<FoodItemFavoriteDto>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `food_item_favorite` (`food_item_id`) VALUES (?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemFavoriteDto) {
        // The item id carried in value is bound as the only column.
        statement.bindLong(1, entity.value)
      }
    }
    this.__deletionAdapterOfFoodItemFavoriteDto = object :
        EntityDeletionOrUpdateAdapter<FoodItemFavoriteDto>(__db) {
      protected override fun createQuery(): String =
          "DELETE FROM `food_item_favorite` WHERE `food_item_id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemFavoriteDto) {
        statement.bindLong(1, entity.value)
      }
    }
    this.__insertionAdapterOfFoodItem = object : EntityInsertionAdapter<FoodItem>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `food_item` (`name`,`calories`,`protein`,`carbs`,`fats`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItem) {
        statement.bindString(1, entity.name)
        statement.bindDouble(2, entity.calories.toDouble())
        statement.bindDouble(3, entity.protein.toDouble())
        statement.bindDouble(4, entity.carbs.toDouble())
        statement.bindDouble(5, entity.fats.toDouble())
      }
    }
  }

  public override suspend fun insertFavorite(foodItemFavorite: FoodItemFavoriteDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // nothing is written and the caller gets the exception.
        __insertionAdapterOfFoodItemFavoriteDto.insert(foodItemFavorite)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteFavorite(foodItemFavorite: FoodItemFavoriteDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // An item that was no favorite makes handle remove zero rows, without error.
        __deletionAdapterOfFoodItemFavoriteDto.handle(foodItemFavorite)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun insertFoodItem(foodItem: FoodItem): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // OR ABORT makes any constraint conflict on food_item throw out of insert, which undoes
        // this transaction.
        __insertionAdapterOfFoodItem.insert(foodItem)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Emits the favorite items ordered by name, and again whenever food_item or food_item_favorite
   * changes.
   */
  public override fun observeFavorites(): Flow<FavoriteFoodItems> {
    val _sql: String =
        "SELECT food_item_macros_calories_view.* FROM food_item_macros_calories_view INNER JOIN food_item_favorite ON food_item_macros_calories_view.food_item_id = food_item_favorite.food_item_id ORDER BY food_item_name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // Naming the view lets Room run the query again when the tables behind it change. The false
    // argument runs the query outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item_macros_calories_view",
        "food_item_favorite"), object : Callable<FavoriteFoodItems> {
      public override fun call(): FavoriteFoodItems {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<FoodItemIdMacrosCaloriesDto> =
              ArrayList<FoodItemIdMacrosCaloriesDto>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            _result.add(readFoodItemIdMacrosCaloriesDto(_cursor))
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Every term is a quoted prefix and the terms are joined with spaces, which FTS4 reads as AND.
   * An item drops out as soon as one meal entry refers to it, and while it is ignored.
   */
  public override suspend fun searchUnloggedFoodItems(searchTerms: List<FoodItem.Label>):
      List<FoodItemIdMacrosCaloriesDto> {
    // Three filters apply together: the FTS match, no meal_entry row, and not ignored. The LEFT
    // JOIN gives one NULL-padded row for an item never logged and a non-NULL row for each entry of
    // a logged one, which IS NULL drops, so a logged item vanishes whatever its entry count. The
    // NOT IN subquery matches ignored rows to stored items on all five values.
    val _sql: String =
        "SELECT food_item_macros_calories_view.* FROM food_item_macros_calories_view INNER JOIN food_item_fts ON food_item_macros_calories_view.food_item_id = food_item_fts.id LEFT JOIN meal_entry ON food_item_macros_calories_view.food_item_id = meal_entry.food_item_id WHERE food_item_fts MATCH ? AND meal_entry.food_item_id IS NULL AND food_item_macros_calories_view.food_item_id NOT IN (SELECT i.id FROM food_item i INNER JOIN food_item_ignored USING (name, calories, protein, carbs, fats)) ORDER BY food_item_name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // For the terms Greek yogurt, oat"s and a blank one, the bound string is "Greek yogurt*"
    // "oats*". The quote is removed, each term is trimmed and the blank term is left out.
    _statement.bindString(_argIndex, toMatchExpression(searchTerms))
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<List<FoodItemIdMacrosCaloriesDto>> {
      public override fun call(): List<FoodItemIdMacrosCaloriesDto> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<FoodItemIdMacrosCaloriesDto> =
              ArrayList<FoodItemIdMacrosCaloriesDto>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            _result.add(readFoodItemIdMacrosCaloriesDto(_cursor))
          }
          return _result
        } finally {
          _cursor.close()
          // Released here because this query runs only once, while the flows keep their statements
          // across reruns.
          _statement.release()
        }
      }
    })
  }

  /**
   * The LEFT JOIN fills the meal_entry columns with NULL where no entry refers to the item, and
   * only those rows are kept.
   */
  public override fun observeAllUnloggedFoodItems(): Flow<List<FoodItemIdMacrosCaloriesDto>> {
    // Unlike searchUnloggedFoodItems, this query does not filter out ignored items, and
    // food_item_ignored is not among the watched tables.
    val _sql: String =
        "SELECT food_item_macros_calories_view.* FROM food_item_macros_calories_view LEFT JOIN meal_entry ON food_item_macros_calories_view.food_item_id = meal_entry.food_item_id WHERE meal_entry.food_item_id IS NULL ORDER BY food_item_name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // Watches the view and meal_entry. Logging an item's first entry removes it from the next
    // emission, and deleting its last entry brings it back.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item_macros_calories_view",
        "meal_entry"), object : Callable<List<FoodItemIdMacrosCaloriesDto>> {
      public override fun call(): List<FoodItemIdMacrosCaloriesDto> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<FoodItemIdMacrosCaloriesDto> =
              ArrayList<FoodItemIdMacrosCaloriesDto>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            _result.add(readFoodItemIdMacrosCaloriesDto(_cursor))
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Selected while the item with this id is a favorite, Unselected otherwise.
   */
  public override fun observeFoodItem(foodItemId: FoodItem.FoodItemId): Flow<ToggleState> {
    val _sql: String = "SELECT count(*) > 0 FROM food_item_favorite WHERE food_item_id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // The id is bound as the long that FoodItemConverter.deconstruct returns for it.
    _statement.bindLong(_argIndex, FoodItemConverter.deconstruct(foodItemId))
    // Only food_item_favorite is watched, as the query reads no other table.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item_favorite"), object :
        Callable<ToggleState> {
      public override fun call(): ToggleState {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // count(*) always yields one row, so the empty-cursor branch is a guard only.
          if (!_cursor.moveToFirst()) {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.food.ToggleState>.")
          }
          // count(*) > 0 yields 1 or 0, so getInt is 1 for a favorite and 0 otherwise.
          return toToggleState(_cursor.getInt(0) != 0)
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Selected while a stored item with the same five values is a favorite, Unselected otherwise,
   * including when no such item is stored.
   */
  public override fun observeFoodItemById(foodItem: FoodItem): Flow<ToggleState> {
    // The join goes through food_item, so the item is found by its five values. If several stored
    // copies match and are favorites, the count exceeds one and the result is still Selected.
    val _sql: String =
        "SELECT count(*) > 0 FROM food_item_favorite INNER JOIN food_item ON food_item_favorite.food_item_id = food_item.id WHERE food_item.name = ? AND food_item.calories = ? AND food_item.protein = ? AND food_item.carbs = ? AND food_item.fats = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 5)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, foodItem.name)
    _argIndex = 2
    _statement.bindDouble(_argIndex, foodItem.calories.toDouble())
    _argIndex = 3
    _statement.bindDouble(_argIndex, foodItem.protein.toDouble())
    _argIndex = 4
    _statement.bindDouble(_argIndex, foodItem.carbs.toDouble())
    _argIndex = 5
    _statement.bindDouble(_argIndex, foodItem.fats.toDouble())
    // food_item is watched too, so changing the values of a stored copy runs the check again and
    // can flip the state.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item_favorite", "food_item"),
        object : Callable<ToggleState> {
      public override fun call(): ToggleState {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          if (!_cursor.moveToFirst()) {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.food.ToggleState>.")
          }
          return toToggleState(_cursor.getInt(0) != 0)
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Turns the count test into the two-state value that both favorite flows emit.
   */
  private fun toToggleState(isFavorite: Boolean): ToggleState =
      if (isFavorite) ToggleState.Selected else ToggleState.Unselected

  /**
   * Reads the view columns of the cursor's current row. Indices are looked up by name, so a
   * renamed view column throws here rather than yielding a default.
   */
  private fun readFoodItemIdMacrosCaloriesDto(_cursor: Cursor): FoodItemIdMacrosCaloriesDto {
    // The nine indices are looked up again for every row, since this helper takes only the cursor.
    val _cursorIndexOfFoodItemId: Int = getColumnIndexOrThrow(_cursor, "food_item_id")
    val _cursorIndexOfFoodItemName: Int = getColumnIndexOrThrow(_cursor, "food_item_name")
    val _cursorIndexOfFoodItemCalories: Int = getColumnIndexOrThrow(_cursor, "food_item_calories")
    val _cursorIndexOfFoodItemProtein: Int = getColumnIndexOrThrow(_cursor, "food_item_protein")
    val _cursorIndexOfFoodItemCarbs: Int = getColumnIndexOrThrow(_cursor, "food_item_carbs")
    val _cursorIndexOfFoodItemFats: Int = getColumnIndexOrThrow(_cursor, "food_item_fats")
    val _cursorIndexOfProteinCalories: Int = getColumnIndexOrThrow(_cursor, "protein_calories")
    val _cursorIndexOfCarbohydratesCalories: Int =
        getColumnIndexOrThrow(_cursor, "carbohydrates_calories")
    val _cursorIndexOfFatsCalories: Int = getColumnIndexOrThrow(_cursor, "fats_calories")
    // The first six columns form the item. Arguments are positional, so their order must match
    // FoodItemIdDto's constructor.
    val _tmpFood: FoodItemIdDto = FoodItemIdDto(
      FoodItemIdDto.Id(_cursor.getLong(_cursorIndexOfFoodItemId)),
      _cursor.getString(_cursorIndexOfFoodItemName),
      _cursor.getFloat(_cursorIndexOfFoodItemCalories),
      _cursor.getFloat(_cursorIndexOfFoodItemProtein),
      _cursor.getFloat(_cursorIndexOfFoodItemCarbs),
      _cursor.getFloat(_cursorIndexOfFoodItemFats),
    )
    // The three per-macro calorie columns are read as the view gives them; no arithmetic happens
    // in this class.
    val _tmpMacros: FoodItemIdMacrosCaloriesDto.MacrosCaloriesDto =
        FoodItemIdMacrosCaloriesDto.MacrosCaloriesDto(
      _cursor.getFloat(_cursorIndexOfProteinCalories),
      _cursor.getFloat(_cursorIndexOfCarbohydratesCalories),
      _cursor.getFloat(_cursorIndexOfFatsCalories),
    )
    return FoodItemIdMacrosCaloriesDto(_tmpFood, _tmpMacros)
  }

  /**
   * Double quotes would end an FTS phrase early, so they are dropped from each term; blank terms
   * are left out. No terms give an empty expression, which matches nothing.
   */
  private fun toMatchExpression(searchTerms: List<FoodItem.Label>): String = searchTerms
      .map { it.value.replace("\"", "").trim() }
      .filter { it.isNotEmpty() }
      .joinToString(" ") { "\"$it*\"" }

  public companion object {
    /**
     * Lists no type converter classes; the id passes through FoodItemConverter by hand instead.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
