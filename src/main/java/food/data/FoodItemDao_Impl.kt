package food.data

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
import app.food.FoodItem
import app.food.FoodItemBarcode
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import fooditem.dto.FoodItemDto
import fooditem.dto.FoodItemIdDto
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room access for food_item, food_item_fts and food_item_barcode. Rows are read back as
 * FoodItemIdDto, so every item returned carries its id. getAll runs its query again on every
 * change Room reports for food_item; the suspend methods run once.
 */
public class FoodItemDao_Impl(
  __db: RoomDatabase,
) : FoodItemDao {
  private val __db: RoomDatabase

  /**
   * Binds the five values in column order. The id is left out, so SQLite assigns the next one.
   */
  private val __insertionAdapterOfFoodItemDto: EntityInsertionAdapter<FoodItemDto>

  /**
   * OR IGNORE keeps an existing row with the same id unchanged instead of failing.
   */
  private val __insertionAdapterOfFoodItemIdDto: EntityInsertionAdapter<FoodItemIdDto>

  private val __updateAdapterOfFoodItemIdDto: EntityDeletionOrUpdateAdapter<FoodItemIdDto>

  private val __preparedStmtOfDeleteFoodItem: SharedSQLiteStatement

  private val __preparedStmtOfInsertFoodItemBarcode: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfFoodItemDto = object : EntityInsertionAdapter<FoodItemDto>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `food_item` (`name`,`calories`,`protein`,`carbs`,`fats`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemDto) {
        statement.bindString(1, entity.name)
        statement.bindDouble(2, entity.calories.toDouble())
        statement.bindDouble(3, entity.protein.toDouble())
        statement.bindDouble(4, entity.carbs.toDouble())
        statement.bindDouble(5, entity.fats.toDouble())
      }
    }
    this.__insertionAdapterOfFoodItemIdDto = object : EntityInsertionAdapter<FoodItemIdDto>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `food_item` (`id`,`name`,`calories`,`protein`,`carbs`,`fats`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemIdDto) {
        statement.bindLong(1, entity.id.value)
        statement.bindString(2, entity.name)
        statement.bindDouble(3, entity.calories.toDouble())
        statement.bindDouble(4, entity.protein.toDouble())
        statement.bindDouble(5, entity.carbs.toDouble())
        statement.bindDouble(6, entity.fats.toDouble())
      }
    }
    this.__updateAdapterOfFoodItemIdDto = object : EntityDeletionOrUpdateAdapter<FoodItemIdDto>(__db) {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `food_item` SET `id` = ?,`name` = ?,`calories` = ?,`protein` = ?,`carbs` = ?,`fats` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FoodItemIdDto) {
        statement.bindLong(1, entity.id.value)
        statement.bindString(2, entity.name)
        statement.bindDouble(3, entity.calories.toDouble())
        statement.bindDouble(4, entity.protein.toDouble())
        statement.bindDouble(5, entity.carbs.toDouble())
        statement.bindDouble(6, entity.fats.toDouble())
        // The WHERE placeholder comes last and takes the same id as the first one.
        statement.bindLong(7, entity.id.value)
      }
    }
    this.__preparedStmtOfDeleteFoodItem = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM food_item WHERE id = ?"
    }
    this.__preparedStmtOfInsertFoodItemBarcode = object : SharedSQLiteStatement(__db) {
      // The SELECT yields no row when no stored item has these five values, and then nothing is
      // inserted. OR REPLACE moves a barcode that named another item over to this one.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO food_item_barcode (barcode, food_item_id) SELECT ?, id FROM food_item WHERE name = ? AND calories = ? AND protein = ? AND carbs = ? AND fats = ? ORDER BY id DESC LIMIT 1"
    }
  }

  public override suspend fun insert(foodItemDto: FoodItemDto): Long = CoroutinesRoom.execute(__db,
      true, object : Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfFoodItemDto.insertAndReturnId(foodItemDto)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun insertFoodItem(foodItemDto: FoodItemDto): Long =
      CoroutinesRoom.execute(__db, true, object : Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfFoodItemDto.insertAndReturnId(foodItemDto)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun insertFoodItemId(foodItemIdDto: FoodItemIdDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfFoodItemIdDto.insert(foodItemIdDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun update(foodItemIdDto: FoodItemIdDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfFoodItemIdDto.handle(foodItemIdDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteFoodItem(foodItemId: FoodItemDto.IdDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFoodItem.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, foodItemId.value)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteFoodItem.release(_stmt)
      }
    }
  })

  public override suspend fun insertFoodItemBarcode(foodItemBarcode: FoodItemBarcode): Result<Unit> =
      runCatching {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        val _stmt: SupportSQLiteStatement = __preparedStmtOfInsertFoodItemBarcode.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, foodItemBarcode.barcode)
        _argIndex = 2
        _stmt.bindString(_argIndex, foodItemBarcode.name)
        _argIndex = 3
        _stmt.bindDouble(_argIndex, foodItemBarcode.calories.toDouble())
        _argIndex = 4
        _stmt.bindDouble(_argIndex, foodItemBarcode.protein.toDouble())
        _argIndex = 5
        _stmt.bindDouble(_argIndex, foodItemBarcode.carbs.toDouble())
        _argIndex = 6
        _stmt.bindDouble(_argIndex, foodItemBarcode.fats.toDouble())
        try {
          __db.beginTransaction()
          try {
            // -1 means the SELECT found no stored item, so the barcode could not be linked.
            val _rowId: Long = _stmt.executeInsert()
            check(_rowId != -1L) {
              "No stored food item matches ${foodItemBarcode.name} for barcode ${foodItemBarcode.barcode}."
            }
            __db.setTransactionSuccessful()
          } finally {
            __db.endTransaction()
          }
        } finally {
          __preparedStmtOfInsertFoodItemBarcode.release(_stmt)
        }
      }
    })
  }

  /**
   * Emits every row of food_item ordered by name, and again whenever food_item changes.
   */
  public override fun getAll(): Flow<List<FoodItem>> {
    val _sql: String = "SELECT * FROM food_item ORDER BY name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item"), object :
        Callable<List<FoodItem>> {
      public override fun call(): List<FoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<FoodItem> = ArrayList<FoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            _result.add(readFoodItemIdDto(_cursor))
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The statement is re-run on every emission, so it is released only with this callable.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * With no UNIQUE constraint on name, the row with the lowest id of that name is returned.
   */
  public override suspend fun getFoodItemIdByName(name: String): FoodItemIdDto {
    val _sql: String = "SELECT * FROM food_item WHERE name = ? ORDER BY id LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, name)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<FoodItemIdDto>
        {
      public override fun call(): FoodItemIdDto {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          if (!_cursor.moveToFirst()) {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <fooditem.dto.FoodItemIdDto>.")
          }
          return readFoodItemIdDto(_cursor)
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * The lookup is by name, the value an insert conflict on food_item is about; the other four
   * values are the ones the caller goes on to update.
   */
  public override suspend fun findIdFor(foodItemDto: FoodItemDto): FoodItemIdDto =
      getFoodItemIdByName(foodItemDto.name)

  public override suspend fun findIdByFoodItem(foodItemDto: FoodItemDto): FoodItemIdDto =
      getFoodItemIdByName(foodItemDto.name)

  public override suspend fun findFoodItemId(foodItemDto: FoodItemDto): FoodItemIdDto =
      getFoodItemIdByName(foodItemDto.name)

  /**
   * Every term becomes a quoted prefix and the terms are joined with spaces, which FTS4 reads as
   * AND: "brown" and "ri" match "Brown rice" but not "Rice cake". Ignored items are left out.
   */
  public override suspend fun searchByTerms(searchTerms: List<FoodItem.Label>):
      Result<List<FoodItem>> = runCatching {
    val _sql: String =
        "SELECT food_item.* FROM food_item INNER JOIN food_item_fts ON food_item.id = food_item_fts.id WHERE food_item_fts MATCH ? AND food_item.id NOT IN (SELECT i.id FROM food_item i INNER JOIN food_item_ignored USING (name, calories, protein, carbs, fats)) ORDER BY food_item.name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, toMatchExpression(searchTerms))
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<FoodItem>> {
      public override fun call(): List<FoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<FoodItem> = ArrayList<FoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            _result.add(readFoodItemIdDto(_cursor))
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public override suspend fun findByBarcode(barcode: FoodItem.Barcode):
      Either<FoodItem.Barcode, FoodItem> {
    val _sql: String =
        "SELECT food_item.* FROM food_item INNER JOIN food_item_barcode ON food_item.id = food_item_barcode.food_item_id WHERE food_item_barcode.barcode = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, barcode.barcode)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
        Callable<Either<FoodItem.Barcode, FoodItem>> {
      public override fun call(): Either<FoodItem.Barcode, FoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // No linked row gives back the barcode itself, so the caller can try another source.
          return if (_cursor.moveToFirst()) {
            readFoodItemIdDto(_cursor).right()
          } else {
            barcode.left()
          }
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Reads the food_item columns of the cursor's current row. Indices are looked up by name, so the
   * column order of the SELECT does not matter.
   */
  private fun readFoodItemIdDto(_cursor: Cursor): FoodItemIdDto {
    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
    val _cursorIndexOfCalories: Int = getColumnIndexOrThrow(_cursor, "calories")
    val _cursorIndexOfProtein: Int = getColumnIndexOrThrow(_cursor, "protein")
    val _cursorIndexOfCarbs: Int = getColumnIndexOrThrow(_cursor, "carbs")
    val _cursorIndexOfFats: Int = getColumnIndexOrThrow(_cursor, "fats")
    return FoodItemIdDto(
      id = FoodItemIdDto.Id(_cursor.getLong(_cursorIndexOfId)),
      name = _cursor.getString(_cursorIndexOfName),
      calories = _cursor.getFloat(_cursorIndexOfCalories),
      protein = _cursor.getFloat(_cursorIndexOfProtein),
      carbs = _cursor.getFloat(_cursorIndexOfCarbs),
      fats = _cursor.getFloat(_cursorIndexOfFats),
    )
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
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
