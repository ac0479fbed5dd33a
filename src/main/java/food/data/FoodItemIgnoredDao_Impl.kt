/*
 * Keeps the set of ignored food items: upsert adds one, deleteIgnored removes one and getAll
 * streams the whole table back. Both writes bind the five values of a FoodItemDto in the same
 * order, name first, then calories, protein, carbs and fats. Each write runs inside its own
 * transaction through CoroutinesRoom.execute with inTransaction set. getAll builds one statement
 * and keeps it for the life of its flow, releasing it only when the callable is finalized.
 */
package food.data

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.food.FoodItem
import fooditem.dto.FoodItemDto
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room access for food_item_ignored. Its primary key is all five columns, so an item is ignored
 * once per distinct set of values. getAll runs its query again on every change Room reports for
 * the table; the writes run once.
 */
public class FoodItemIgnoredDao_Impl(
  __db: RoomDatabase,
) : FoodItemIgnoredDao {
  private val __db: RoomDatabase

  /**
   * Deletes by all five values. The stored row must equal the item exactly in every one of them; a
   * row that differs in any value, however slightly, stays, and the call still completes without
   * error.
   */
  private val __deletionAdapterOfFoodItemDto: EntityDeletionOrUpdateAdapter<FoodItemDto>

  /**
   * The insert half of upsert. Its conflict on the primary key hands the item to the update half.
   */
  private val __upsertionAdapterOfFoodItemDto: EntityUpsertionAdapter<FoodItemDto>

  init {
    this.__db = __db
    this.__deletionAdapterOfFoodItemDto = object : EntityDeletionOrUpdateAdapter<FoodItemDto>(__db) {
      protected override fun createQuery(): String =
          "DELETE FROM `food_item_ignored` WHERE `name` = ? AND `calories` = ? AND `protein` = ? AND `carbs` = ? AND `fats` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemDto) {
        statement.bindString(1, entity.name)
        // Floats are widened to double because SupportSQLiteStatement has no single-precision
        // bind; the stored REAL must equal the widened value for the row to match.
        statement.bindDouble(2, entity.calories.toDouble())
        statement.bindDouble(3, entity.protein.toDouble())
        statement.bindDouble(4, entity.carbs.toDouble())
        statement.bindDouble(5, entity.fats.toDouble())
      }
    }
    this.__upsertionAdapterOfFoodItemDto = EntityUpsertionAdapter<FoodItemDto>(object :
        EntityInsertionAdapter<FoodItemDto>(__db) {
      protected override fun createQuery(): String =
          "INSERT INTO `food_item_ignored` (`name`,`calories`,`protein`,`carbs`,`fats`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemDto) {
        statement.bindString(1, entity.name)
        statement.bindDouble(2, entity.calories.toDouble())
        statement.bindDouble(3, entity.protein.toDouble())
        statement.bindDouble(4, entity.carbs.toDouble())
        statement.bindDouble(5, entity.fats.toDouble())
      }
    }, object : EntityDeletionOrUpdateAdapter<FoodItemDto>(__db) {
      // Every column is part of the key, so the update rewrites the matched row with the values it
      // already has.
      protected override fun createQuery(): String =
          "UPDATE `food_item_ignored` SET `name` = ?,`calories` = ?,`protein` = ?,`carbs` = ?,`fats` = ? WHERE `name` = ? AND `calories` = ? AND `protein` = ? AND `carbs` = ? AND `fats` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemDto) {
        statement.bindString(1, entity.name)
        statement.bindDouble(2, entity.calories.toDouble())
        statement.bindDouble(3, entity.protein.toDouble())
        statement.bindDouble(4, entity.carbs.toDouble())
        statement.bindDouble(5, entity.fats.toDouble())
        // Parameters 6 to 10 repeat 1 to 5 because the WHERE clause needs its own copies of the
        // placeholders, all taken from the same entity.
        statement.bindString(6, entity.name)
        statement.bindDouble(7, entity.calories.toDouble())
        statement.bindDouble(8, entity.protein.toDouble())
        statement.bindDouble(9, entity.carbs.toDouble())
        statement.bindDouble(10, entity.fats.toDouble())
      }
    })
  }

  public override suspend fun deleteIgnored(foodItemDto: FoodItemDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // setTransactionSuccessful is reached only when handle returns; if handle throws,
      // endTransaction rolls the delete back and the exception reaches the caller.
      __db.beginTransaction()
      try {
        __deletionAdapterOfFoodItemDto.handle(foodItemDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun upsert(foodItemDto: FoodItemDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // An identical row already present makes the insert conflict, and the update that follows
        // changes nothing, so calling upsert twice still leaves one row.
        __upsertionAdapterOfFoodItemDto.upsert(foodItemDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Ignored items have no id, so each row is read back as a FoodItemDto.
   */
  public override fun getAll(): Flow<List<FoodItem>> {
    val _sql: String = "SELECT * FROM food_item_ignored ORDER BY name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The false argument runs the query outside a transaction. food_item_ignored is the only table
    // whose changes make the flow query again.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item_ignored"), object :
        Callable<List<FoodItem>> {
      public override fun call(): List<FoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfCalories: Int = getColumnIndexOrThrow(_cursor, "calories")
          val _cursorIndexOfProtein: Int = getColumnIndexOrThrow(_cursor, "protein")
          val _cursorIndexOfCarbs: Int = getColumnIndexOrThrow(_cursor, "carbs")
          val _cursorIndexOfFats: Int = getColumnIndexOrThrow(_cursor, "fats")
          // The list is presized to the row count. If getColumnIndexOrThrow throws on a missing
          // column, the finally block still closes the cursor.
          val _result: MutableList<FoodItem> = ArrayList<FoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: FoodItemDto = FoodItemDto(
              name = _cursor.getString(_cursorIndexOfName),
              calories = _cursor.getFloat(_cursorIndexOfCalories),
              protein = _cursor.getFloat(_cursorIndexOfProtein),
              carbs = _cursor.getFloat(_cursorIndexOfCarbs),
              fats = _cursor.getFloat(_cursorIndexOfFats),
            )
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Every rerun of the flow's query reuses this statement, so it is released only when this
      // callable is collected rather than after each run.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public companion object {
    /**
     * Lists no type converter classes; every column here binds as text or real.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
