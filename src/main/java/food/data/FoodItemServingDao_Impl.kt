/*
 * Writes and reads the serving size stored for each food item, keyed on that item's id.
 * insertServing adds a row, and both deleteServing overloads remove one by id. fetchServingIds
 * finds which stored copies of an item have a serving, and getAllServings joins every serving with
 * its food item into MealFoodItem values. Each write runs in its own transaction, and each read
 * runs once with a statement it releases in finally, so no method keeps query state between calls.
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
import app.food.MealFoodItem
import app.fooditem.dto.FoodItemServingDto
import fooditem.dto.FoodItemIdDto
import java.util.concurrent.Callable

/**
 * Room access for food_item_serving. food_item_id is its primary key, so an item has at most one
 * serving; deleting the item deletes its serving too.
 */
public class FoodItemServingDao_Impl(
  __db: RoomDatabase,
) : FoodItemServingDao {
  private val __db: RoomDatabase

  /**
   * OR ABORT makes a second serving for the same item throw instead of replacing the first.
   */
  private val __insertionAdapterOfFoodItemServingDto: EntityInsertionAdapter<FoodItemServingDto>

  /**
   * Binds only the id, so the DTO's serving size plays no part in which row is deleted.
   */
  private val __deletionAdapterOfFoodItemServingDto: EntityDeletionOrUpdateAdapter<FoodItemServingDto>

  /**
   * Runs the same SQL as the adapter above, for callers that hold only an id.
   */
  private val __deletionAdapterOfIdDto: EntityDeletionOrUpdateAdapter<FoodItemServingDto.IdDto>

  init {
    this.__db = __db
    this.__insertionAdapterOfFoodItemServingDto = object :
        EntityInsertionAdapter<FoodItemServingDto>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `food_item_serving` (`food_item_id`,`food_item_serving_size`) VALUES (?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemServingDto) {
        // idDto.value is bound as a long. The serving size float is widened to double, since the
        // statement has no float bind.
        statement.bindLong(1, entity.idDto.value)
        statement.bindDouble(2, entity.servingDto.servingSize.toDouble())
      }
    }
    this.__deletionAdapterOfFoodItemServingDto = object :
        EntityDeletionOrUpdateAdapter<FoodItemServingDto>(__db) {
      protected override fun createQuery(): String =
          "DELETE FROM `food_item_serving` WHERE `food_item_id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemServingDto) {
        statement.bindLong(1, entity.idDto.value)
      }
    }
    this.__deletionAdapterOfIdDto = object :
        EntityDeletionOrUpdateAdapter<FoodItemServingDto.IdDto>(__db) {
      protected override fun createQuery(): String =
          "DELETE FROM `food_item_serving` WHERE `food_item_id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemServingDto.IdDto) {
        statement.bindLong(1, entity.value)
      }
    }
  }

  public override suspend fun insertServing(foodItemServingDto: FoodItemServingDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls the
        // transaction back and the exception reaches the caller.
        __insertionAdapterOfFoodItemServingDto.insert(foodItemServingDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteServing(foodItemServingDto: FoodItemServingDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __deletionAdapterOfFoodItemServingDto.handle(foodItemServingDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteServing(idDto: FoodItemServingDto.IdDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // handle returns the number of rows removed, at most one here because food_item_id is the
        // key, and that count is dropped.
        __deletionAdapterOfIdDto.handle(idDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The item is matched on all five values, so an item read from elsewhere finds its stored copy.
   */
  public override suspend fun fetchServingIds(foodItem: FoodItem): List<FoodItem.FoodItemId> {
    // The inner join keeps only items that have a serving row. ORDER BY food_item.id returns
    // stored copies with the same five values in ascending id order; for example, ids 9 and 4 come
    // back as [4, 9].
    val _sql: String =
        "SELECT food_item.id FROM food_item INNER JOIN food_item_serving ON food_item.id = food_item_serving.food_item_id WHERE food_item.name = ? AND food_item.calories = ? AND food_item.protein = ? AND food_item.carbs = ? AND food_item.fats = ? ORDER BY food_item.id"
    // All five arguments are bound on the calling thread before the query is handed to Room.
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
    // Passing the signal lets cancellation of the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<List<FoodItem.FoodItemId>> {
      public override fun call(): List<FoodItem.FoodItemId> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<FoodItem.FoodItemId> =
              ArrayList<FoodItem.FoodItemId>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            // Column 0 is the only column selected, food_item.id. Each id is wrapped as
            // FoodItemServingDto.IdDto, which the list accepts as a FoodItem.FoodItemId.
            val _item: FoodItem.FoodItemId = FoodItemServingDto.IdDto(_cursor.getLong(0))
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Released in finally rather than in a finalizer because this query runs only once.
          _statement.release()
        }
      }
    })
  }

  public override suspend fun getAllServings(): List<MealFoodItem> {
    // food_item.* supplies id, name, calories, protein, carbs and fats, and the serving size comes
    // from the joined table. An item without a serving row is dropped by the inner join.
    val _sql: String =
        "SELECT food_item.*, food_item_serving.food_item_serving_size FROM food_item INNER JOIN food_item_serving ON food_item.id = food_item_serving.food_item_id ORDER BY food_item.name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<List<MealFoodItem>> {
      public override fun call(): List<MealFoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // A missing column makes getColumnIndexOrThrow throw before any row is read; the finally
          // block still closes the cursor and releases the statement.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfCalories: Int = getColumnIndexOrThrow(_cursor, "calories")
          val _cursorIndexOfProtein: Int = getColumnIndexOrThrow(_cursor, "protein")
          val _cursorIndexOfCarbs: Int = getColumnIndexOrThrow(_cursor, "carbs")
          val _cursorIndexOfFats: Int = getColumnIndexOrThrow(_cursor, "fats")
          val _cursorIndexOfFoodItemServingSize: Int =
              getColumnIndexOrThrow(_cursor, "food_item_serving_size")
          val _result: MutableList<MealFoodItem> = ArrayList<MealFoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _tmpFoodItem: FoodItemIdDto = FoodItemIdDto(
              id = FoodItemIdDto.Id(_cursor.getLong(_cursorIndexOfId)),
              name = _cursor.getString(_cursorIndexOfName),
              calories = _cursor.getFloat(_cursorIndexOfCalories),
              protein = _cursor.getFloat(_cursorIndexOfProtein),
              carbs = _cursor.getFloat(_cursorIndexOfCarbs),
              fats = _cursor.getFloat(_cursorIndexOfFats),
            )
            // For example, a row with serving size 30 passes 30f to ServingSize.create, and the
            // result is paired with that row's FoodItemIdDto.
            val _tmpServing: FoodItem.ServingSize =
                FoodItem.ServingSize.create(_cursor.getFloat(_cursorIndexOfFoodItemServingSize))
            // MealFoodItem is sealed, so rows become instances through its factory.
            _result.add(MealFoodItem.create(_tmpFoodItem, _tmpServing))
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public companion object {
    /**
     * Lists no type converter classes; ids bind as longs and sizes as reals.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
