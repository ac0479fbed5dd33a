/*
 * Reads and writes meal entries and their food items through Room on SQLite, mapping view rows
 * into meal and nutrition DTOs. One-shot reads bind their SQL arguments, run the query through
 * CoroutinesRoom.execute and release the statement when the cursor is done. Observing reads return
 * a Flow from CoroutinesRoom.createFlow that re-runs a statement bound once whenever the named
 * view is invalidated. Write operations run the inherited bodies inside withTransaction. Every
 * read shares one lazily fetched IsoDateConverter for date strings and the private MealType string
 * mapping, so values written and read must agree on both formats.
 */
package database.mellaren

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.withTransaction
import app.database.migrations.IsoDateConverter
import app.meal.MellaRenIdDto.Id as IdDto
import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithFood
import app.nutrition.CaloriesDto
import app.nutrition.MacrosAmountCaloriesDto
import app.nutrition.MacrosAmountDto
import app.nutrition.MellaRenIdFoodItemIdDerivedDto as MellaRenDerived
import app.nutrition.MellaRenIdFoodItemIdDto as MellaRenFoodItem
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import fooditem.FoodItemIdDto
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Room DAO implementation over AppDatabase that reads meal_entry_food_item_view and
 * macros_amount_calories_view and delegates its write logic to the superclass. The same database
 * instance is handed to the superclass constructor and kept in __db, so superclass writes and the
 * queries here run against one database.
 */
public class MellaRenFoodItemDaoImpl(
  __db: AppDatabase,
) : MellaRenFoodItemDao(__db) {
  /**
   * Typed as RoomDatabase because only generic Room calls are made on it. It is assigned in init
   * from the constructor parameter of the same name, which shadows it inside the constructor.
   */
  private val __db: RoomDatabase

  /**
   * Fetched from the database's registered type converters on first use rather than built here, so
   * date formatting matches whatever instance the database was configured with. checkNotNull
   * throws IllegalStateException on first access if no IsoDateConverter was registered;
   * getRequiredConverters in the companion lists this class for that reason.
   */
  private val __converter: IsoDateConverter by lazy {
    val _dao_IsoDateConverter: IsoDateConverter? = __db.getTypeConverter(IsoDateConverter::class.java)
    checkNotNull(_dao_IsoDateConverter)
  }

  init {
    this.__db = __db
  }

  /**
   * Runs the inherited duplicate inside one Room transaction, so its reads and writes see a
   * consistent database. If the inherited body throws, withTransaction rolls back every write made
   * so far and rethrows, and nothing is partly copied.
   */
  override suspend fun duplicate(targetDate: LocalDate,
      mealsWithSelectedDate: List<LocalDate>): Unit = __db.withTransaction {
    super@MellaRenFoodItemDaoImpl.duplicate(targetDate, mealsWithSelectedDate)
  }

  /**
   * Emits the summed calories for one day and one meal type, and emits again each time
   * macros_amount_calories_view is invalidated. The two arguments are bound once here, so each
   * emission repeats the same day and meal type; callers need a new flow for a different day.
   */
  override fun observeMealsForDay(localDate: LocalDate, mellaRenType: MealType): Flow<CaloriesDto>
      {
    // TOTAL returns 0.0 rather than NULL when no rows match, and an aggregate with no GROUP BY
    // always yields exactly one row. For example, two matching rows with 120.0 and 80.5 give
    // 200.5, and no matching rows give 0.0.
    val _sql: String =
        "SELECT TOTAL(total_calories) total_calories FROM macros_amount_calories_view WHERE meal_entry_added_date = ? AND meal_entry_label = ?"
    // The count passed to acquire must equal the number of ? placeholders in _sql; arguments are
    // bound by 1-based position in the order they appear in the SQL.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    // The date is bound as the string produced by formatLocalDate, so only rows stored in that
    // exact string form match the equality test.
    _statement.bindString(_argIndex, __converter.formatLocalDate(localDate))
    _argIndex = 2
    // The label is compared as text, so the stored meal_entry_label must match the upper-case
    // names produced by mealTypeToString exactly.
    val _tmp: String = mealTypeToString(mellaRenType)
    _statement.bindString(_argIndex, _tmp)
    // The false argument means the query is not wrapped in a transaction. The table array is the
    // set Room watches: an invalidation of macros_amount_calories_view makes Room call call()
    // again and emit its new result.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("macros_amount_calories_view"),
        object : Callable<CaloriesDto> {
      public override fun call(): CaloriesDto {
        // A fresh cursor is opened for every emission from the same bound statement, and the
        // finally block closes it whether mapping succeeds or throws.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // A fixed index is safe because the SELECT list has a single column, so total_calories
          // is always at position 0.
          val _cursorIndexOfTotalCalories: Int = 0
          val _result: CaloriesDto
          // Because the aggregate always returns one row, this branch is the one taken in
          // practice; the error branch only guards against an empty cursor.
          if (_cursor.moveToFirst()) {
            val _tmpTotalCalories: Float
            _tmpTotalCalories = _cursor.getFloat(_cursorIndexOfTotalCalories)
            _result = CaloriesDto(_tmpTotalCalories)
          } else {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.database.mellaren.output.CaloriesDto>.")
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The statement stays bound for every emission of the flow and is released with the callable.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits the day's summed calories, protein, carbohydrates and fats over all meal types, and
   * re-emits on each invalidation of macros_amount_calories_view. Only the date is bound, so the
   * sums span every label for that day.
   */
  override fun observeDaySummary(localDate: LocalDate): Flow<MacrosAmountCaloriesDto> {
    // Each TOTAL column is renamed to the name its DTO field is read from. With no matching rows
    // every sum is 0.0, so a day with no entries yields a summary of zeros, not an error.
    val _sql: String =
        "SELECT TOTAL(total_calories) total_calories, TOTAL(total_protein) amount_protein, TOTAL(total_carbohydrates) amount_carbs, TOTAL(total_fats) amount_fats FROM macros_amount_calories_view WHERE meal_entry_added_date = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __converter.formatLocalDate(localDate))
    return CoroutinesRoom.createFlow(__db, false, arrayOf("macros_amount_calories_view"),
        object : Callable<MacrosAmountCaloriesDto> {
      public override fun call(): MacrosAmountCaloriesDto {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // These positions follow the order of the four columns in the SELECT list above;
          // reordering those columns without changing these indexes would put, for example,
          // protein into the calories field.
          val _cursorIndexOfTotalCalories: Int = 0
          val _cursorIndexOfAmountProtein: Int = 1
          val _cursorIndexOfAmountCarbs: Int = 2
          val _cursorIndexOfAmountFats: Int = 3
          val _result: MacrosAmountCaloriesDto
          if (_cursor.moveToFirst()) {
            val _tmpTotalCalories: Float
            _tmpTotalCalories = _cursor.getFloat(_cursorIndexOfTotalCalories)
            val _tmpAmount: MacrosAmountDto
            val _tmpAmountProtein: Float
            _tmpAmountProtein = _cursor.getFloat(_cursorIndexOfAmountProtein)
            val _tmpAmountCarbs: Float
            _tmpAmountCarbs = _cursor.getFloat(_cursorIndexOfAmountCarbs)
            val _tmpAmountFats: Float
            _tmpAmountFats = _cursor.getFloat(_cursorIndexOfAmountFats)
            // The three macro sums are grouped first and then paired with the calorie sum,
            // matching the constructor order MacrosAmountDto(protein, carbs, fats) and
            // MacrosAmountCaloriesDto(macros, calories).
            _tmpAmount = MacrosAmountDto(_tmpAmountProtein, _tmpAmountCarbs, _tmpAmountFats)
            _result = MacrosAmountCaloriesDto(_tmpAmount, _tmpTotalCalories)
          } else {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.database.mellaren.output.MacrosAmountCaloriesDto>.")
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Same release-on-finalize arrangement as observeMealsForDay: releasing in call() would
      // break the next emission, which reuses this bound statement.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits every food item logged for one day and meal type, each paired with its nutrition scaled
   * by the logged amount, and re-emits on each invalidation of meal_entry_food_item_view. An empty
   * list is emitted when nothing matches.
   */
  public override fun observeMealItems(localDate: LocalDate, mellaRenType: MealType):
      Flow<List<MellaRenDerived>> {
    // Each derived column is the food item's value times the entry amount divided by 100. For
    // example, food_item_calories 250 with meal_entry_food_item_amount 40 gives 250 * 40 / 100 =
    // 100 for total_calories; protein, carbs and fats scale the same way. Since every row has the
    // same bound date, the ORDER BY does not fix the order of the rows.
    val _sql: String =
        "SELECT meal_entry_id, meal_entry_label, meal_entry_added_date, meal_entry_food_item_amount, food_item_id, food_item_name, food_item_calories, food_item_protein, food_item_carbs, food_item_fats, (food_item_calories * meal_entry_food_item_amount / 100) total_calories, (food_item_protein * meal_entry_food_item_amount / 100) amount_protein, (food_item_carbs * meal_entry_food_item_amount / 100) amount_carbs, (food_item_fats * meal_entry_food_item_amount / 100) amount_fats FROM meal_entry_food_item_view WHERE meal_entry_added_date = ? AND meal_entry_label = ? ORDER BY meal_entry_added_date ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __converter.formatLocalDate(localDate))
    _argIndex = 2
    val _tmp: String = mealTypeToString(mellaRenType)
    _statement.bindString(_argIndex, _tmp)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("meal_entry_food_item_view"),
        object : Callable<List<MellaRenDerived>> {
      public override fun call(): List<MellaRenDerived> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Fixed positions 0 to 13 mirror the explicit column list in the SELECT, so a column
          // added, removed or moved there must be matched here and in observeMealsByType, which
          // uses the same list.
          val _cursorIndexOfMellaRenId: Int = 0
          val _cursorIndexOfMellaRenLabel: Int = 1
          val _cursorIndexOfMellaRenAddedDate: Int = 2
          val _cursorIndexOfMellaRenFoodItemAmount: Int = 3
          val _cursorIndexOfFoodItemId: Int = 4
          val _cursorIndexOfFoodItemName: Int = 5
          val _cursorIndexOfFoodItemCalories: Int = 6
          val _cursorIndexOfFoodItemProtein: Int = 7
          val _cursorIndexOfFoodItemCarbs: Int = 8
          val _cursorIndexOfFoodItemFats: Int = 9
          val _cursorIndexOfTotalCalories: Int = 10
          val _cursorIndexOfAmountProtein: Int = 11
          val _cursorIndexOfAmountCarbs: Int = 12
          val _cursorIndexOfAmountFats: Int = 13
          // getCount sizes the list up front; the loop then visits each row once, and a cursor
          // with no rows leaves the list empty.
          val _result: MutableList<MellaRenDerived> = ArrayList<MellaRenDerived>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MellaRenDerived
            val _tmpMellaRenFoodItem: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate: String
            // Although named as a date, this variable holds the meal label string, which
            // stringToMealType turns back into a MealType and which throws
            // IllegalArgumentException for any text it does not know.
            _tmpDate = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate)
            val _tmpDate_1: LocalDate
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            // The stored date text is turned back into a LocalDate by the same converter that
            // formatted the bound argument, so both directions use one format.
            _tmpDate_1 = __converter.parseLocalDate(_tmp_1)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_2: Long
            _tmp_2 = _cursor.getLong(_cursorIndexOfFoodItemId)
            // The food item is assembled first and then nested in the meal entry together with the
            // entry id, date, label and amount. The raw Long ids are wrapped in their Id types at
            // this point.
            _tmpId_1 = FoodItemIdDto.Id(_tmp_2)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _tmpMellaRenFoodItem =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_1, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            val _tmpMacrosAmountCalories: MacrosAmountCaloriesDto
            val _tmpMacros: MacrosAmountDto
            val _tmpTotalCalories1: Float
            // The scaled values are read from the SQL-computed columns rather than recomputed in
            // Kotlin, so changing the formula means changing it in the SELECT.
            _tmpTotalCalories1 = _cursor.getFloat(_cursorIndexOfTotalCalories)
            val _tmpProtein1: Float
            _tmpProtein1 = _cursor.getFloat(_cursorIndexOfAmountProtein)
            val _tmpCarbohydrates1: Float
            _tmpCarbohydrates1 = _cursor.getFloat(_cursorIndexOfAmountCarbs)
            val _tmpFats1: Float
            _tmpFats1 = _cursor.getFloat(_cursorIndexOfAmountFats)
            _tmpMacros = MacrosAmountDto(_tmpProtein1, _tmpCarbohydrates1, _tmpFats1)
            _tmpMacrosAmountCalories = MacrosAmountCaloriesDto(_tmpMacros, _tmpTotalCalories1)
            // Each row becomes one entry with its scaled totals; rows are appended in cursor
            // order.
            _item =
                MellaRenDerived(_tmpMellaRenFoodItem, _tmpMacrosAmountCalories)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Same release-on-finalize arrangement as the other observing queries in this class.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Returns every view row whose meal_entry_id is in the given list, running once as a suspending
   * call. No ORDER BY is given, so callers must not rely on the order of the result, and ids with
   * no rows simply add nothing.
   */
  override suspend fun getMealsByIds(mellaRenIds: List<IdDto>): List<MellaRenFoodItem> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT meal_entry_food_item_view.* FROM meal_entry_food_item_view WHERE meal_entry_id IN (")
    val _inputSize: Int = mellaRenIds.size
    // One ? is appended per list entry, so the statement's argument count follows the list size;
    // for three ids the SQL ends with IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The argument count must match the placeholders appended above, or binding would fail or
    // leave parameters unbound.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // Ids are bound in list order from index 1 upward. A duplicated id is bound twice, but IN
    // still matches each row at most once, so duplicates do not repeat rows.
    for (_item: IdDto in mellaRenIds) {
      val _tmp: Long = MellaRenIdConverter.idDtoToLong(_item)
      _statement.bindLong(_argIndex, _tmp)
      _argIndex++
    }
    // Passing the signal lets cancelling the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<List<MellaRenFoodItem>> {
      public override fun call(): List<MellaRenFoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Columns are found by name because the query selects view.* and the column order is set
          // by the view, not listed here. getColumnIndexOrThrow fails fast if the view lacks a
          // column the mapping needs.
          val _cursorIndexOfMellaRenId: Int = getColumnIndexOrThrow(_cursor, "meal_entry_id")
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _cursorIndexOfMellaRenAddedDate: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_added_date")
          val _cursorIndexOfMellaRenFoodItemAmount: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
          val _cursorIndexOfFoodItemId: Int = getColumnIndexOrThrow(_cursor, "food_item_id")
          val _cursorIndexOfFoodItemName: Int = getColumnIndexOrThrow(_cursor, "food_item_name")
          val _cursorIndexOfFoodItemCalories: Int = getColumnIndexOrThrow(_cursor, "food_item_calories")
          val _cursorIndexOfFoodItemProtein: Int = getColumnIndexOrThrow(_cursor, "food_item_protein")
          val _cursorIndexOfFoodItemCarbs: Int = getColumnIndexOrThrow(_cursor, "food_item_carbs")
          val _cursorIndexOfFoodItemFats: Int = getColumnIndexOrThrow(_cursor, "food_item_fats")
          val _result: MutableList<MellaRenFoodItem> =
              ArrayList<MellaRenFoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item_1: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate)
            val _tmpDate_1: LocalDate
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            _tmpDate_1 = __converter.parseLocalDate(_tmp_1)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_2: Long
            _tmp_2 = _cursor.getLong(_cursorIndexOfFoodItemId)
            _tmpId_1 = FoodItemIdDto.Id(_tmp_2)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _item_1 =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_1, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            _result.add(_item_1)
          }
          return _result
        } finally {
          _cursor.close()
          // Unlike the observing queries, this statement is used once, so it is released right
          // after the single read, in finally, so a mapping failure still returns it.
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns all entries of one meal type from the most recent day strictly before dateLowerBound
   * that has any entry of that type, or an empty list if there is no such day.
   */
  override suspend fun getMealsSince(dateLowerBound: LocalDate, mellaRenType: MealType):
      List<MellaRenFoodItem> {
    // The subquery keeps earlier dates for the label, collapses them to one row per date, sorts
    // newest first and keeps one. Suppose LUNCH rows exist on days A < B < C and the bound is C: B
    // is picked and every LUNCH row dated B is returned. If the bound is A, the subquery returns
    // no row, the comparison with NULL matches nothing, and the result is empty. The comparison
    // uses the strings from formatLocalDate, so their ordering decides which day is picked.
    val _sql: String =
        "SELECT * FROM meal_entry_food_item_view WHERE meal_entry_label = ? AND meal_entry_added_date = (SELECT meal_entry_added_date added_local_date FROM meal_entry_food_item_view WHERE added_local_date < ? AND meal_entry_label = ? GROUP BY added_local_date ORDER BY added_local_date DESC LIMIT 1)"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    // The same label is bound twice, at positions 1 and 3, because it appears both in the outer
    // WHERE and inside the subquery.
    val _tmp: String = mealTypeToString(mellaRenType)
    _statement.bindString(_argIndex, _tmp)
    _argIndex = 2
    // The bound date fills the subquery's strict less-than test at position 2.
    _statement.bindString(_argIndex, __converter.formatLocalDate(dateLowerBound))
    _argIndex = 3
    val _tmp_1: String = mealTypeToString(mellaRenType)
    _statement.bindString(_argIndex, _tmp_1)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<List<MellaRenFoodItem>> {
      public override fun call(): List<MellaRenFoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfMellaRenId: Int = getColumnIndexOrThrow(_cursor, "meal_entry_id")
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _cursorIndexOfMellaRenAddedDate: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_added_date")
          val _cursorIndexOfMellaRenFoodItemAmount: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
          val _cursorIndexOfFoodItemId: Int = getColumnIndexOrThrow(_cursor, "food_item_id")
          val _cursorIndexOfFoodItemName: Int = getColumnIndexOrThrow(_cursor, "food_item_name")
          val _cursorIndexOfFoodItemCalories: Int = getColumnIndexOrThrow(_cursor, "food_item_calories")
          val _cursorIndexOfFoodItemProtein: Int = getColumnIndexOrThrow(_cursor, "food_item_protein")
          val _cursorIndexOfFoodItemCarbs: Int = getColumnIndexOrThrow(_cursor, "food_item_carbs")
          val _cursorIndexOfFoodItemFats: Int = getColumnIndexOrThrow(_cursor, "food_item_fats")
          val _result: MutableList<MellaRenFoodItem> =
              ArrayList<MellaRenFoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate)
            val _tmpDate_1: LocalDate
            val _tmp_2: String
            _tmp_2 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            _tmpDate_1 = __converter.parseLocalDate(_tmp_2)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_3: Long
            _tmp_3 = _cursor.getLong(_cursorIndexOfFoodItemId)
            _tmpId_1 = FoodItemIdDto.Id(_tmp_3)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _item =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_1, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Runs the inherited insert inside a Room transaction and returns the Long produced by the
   * inherited body unchanged; any exception rolls back every write it made.
   */
  override suspend fun insertMellaRen(meal: MellaRen): Long = __db.withTransaction {
    super@MellaRenFoodItemDaoImpl.insertMellaRen(meal)
  }

  /**
   * Same as insertMellaRen: the inherited body runs in a transaction, and its Long result is
   * passed through.
   */
  override suspend fun insertMellaRenFoodItem(meal: MellaRen): Long = __db.withTransaction {
    super@MellaRenFoodItemDaoImpl.insertMellaRenFoodItem(meal)
  }

  /**
   * Reads every view row once, without filter or ORDER BY, so the result order is not fixed.
   */
  override suspend fun getAllMeals(): List<MellaRenFoodItem> {
    val _sql: String = "SELECT * FROM meal_entry_food_item_view"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<List<MellaRenFoodItem>> {
      public override fun call(): List<MellaRenFoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfMellaRenId: Int = getColumnIndexOrThrow(_cursor, "meal_entry_id")
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _cursorIndexOfMellaRenAddedDate: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_added_date")
          val _cursorIndexOfMellaRenFoodItemAmount: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
          val _cursorIndexOfFoodItemId: Int = getColumnIndexOrThrow(_cursor, "food_item_id")
          val _cursorIndexOfFoodItemName: Int = getColumnIndexOrThrow(_cursor, "food_item_name")
          val _cursorIndexOfFoodItemCalories: Int = getColumnIndexOrThrow(_cursor, "food_item_calories")
          val _cursorIndexOfFoodItemProtein: Int = getColumnIndexOrThrow(_cursor, "food_item_protein")
          val _cursorIndexOfFoodItemCarbs: Int = getColumnIndexOrThrow(_cursor, "food_item_carbs")
          val _cursorIndexOfFoodItemFats: Int = getColumnIndexOrThrow(_cursor, "food_item_fats")
          val _result: MutableList<MellaRenFoodItem> =
              ArrayList<MellaRenFoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate)
            val _tmpDate_1: LocalDate
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            _tmpDate_1 = __converter.parseLocalDate(_tmp_1)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_2: Long
            _tmp_2 = _cursor.getLong(_cursorIndexOfFoodItemId)
            _tmpId_1 = FoodItemIdDto.Id(_tmp_2)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _item =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_1, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Reads every view row once together with its amount-scaled nutrition, ordered by date string
   * ascending. Rows on the same date keep no fixed order among themselves.
   */
  override suspend fun getAllMealItems(): List<MellaRenDerived> {
    // view.* is followed by the four derived columns, each computed as value * amount / 100 as in
    // observeMealItems.
    val _sql: String =
        "SELECT meal_entry_food_item_view.*, (food_item_calories * meal_entry_food_item_amount / 100) total_calories, (food_item_protein * meal_entry_food_item_amount / 100) amount_protein, (food_item_carbs * meal_entry_food_item_amount / 100) amount_carbs, (food_item_fats * meal_entry_food_item_amount / 100) amount_fats FROM meal_entry_food_item_view ORDER BY meal_entry_added_date ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<List<MellaRenDerived>> {
      public override fun call(): List<MellaRenDerived> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfMellaRenId: Int = getColumnIndexOrThrow(_cursor, "meal_entry_id")
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _cursorIndexOfMellaRenAddedDate: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_added_date")
          val _cursorIndexOfMellaRenFoodItemAmount: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
          val _cursorIndexOfFoodItemId: Int = getColumnIndexOrThrow(_cursor, "food_item_id")
          val _cursorIndexOfFoodItemName: Int = getColumnIndexOrThrow(_cursor, "food_item_name")
          val _cursorIndexOfFoodItemCalories: Int = getColumnIndexOrThrow(_cursor, "food_item_calories")
          val _cursorIndexOfFoodItemProtein: Int = getColumnIndexOrThrow(_cursor, "food_item_protein")
          val _cursorIndexOfFoodItemCarbs: Int = getColumnIndexOrThrow(_cursor, "food_item_carbs")
          val _cursorIndexOfFoodItemFats: Int = getColumnIndexOrThrow(_cursor, "food_item_fats")
          // The derived columns are also found by name, since their position after view.* depends
          // on how many columns the view has.
          val _cursorIndexOfTotalCalories: Int = getColumnIndexOrThrow(_cursor, "total_calories")
          val _cursorIndexOfAmountProtein: Int = getColumnIndexOrThrow(_cursor, "amount_protein")
          val _cursorIndexOfAmountCarbs: Int = getColumnIndexOrThrow(_cursor, "amount_carbs")
          val _cursorIndexOfAmountFats: Int = getColumnIndexOrThrow(_cursor, "amount_fats")
          val _result: MutableList<MellaRenDerived> = ArrayList<MellaRenDerived>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MellaRenDerived
            val _tmpMellaRenFoodItem: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate)
            val _tmpDate_1: LocalDate
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            _tmpDate_1 = __converter.parseLocalDate(_tmp_1)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_2: Long
            _tmp_2 = _cursor.getLong(_cursorIndexOfFoodItemId)
            _tmpId_1 = FoodItemIdDto.Id(_tmp_2)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _tmpMellaRenFoodItem =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_1, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            val _tmpMacrosAmountCalories: MacrosAmountCaloriesDto
            val _tmpMacros: MacrosAmountDto
            val _tmpTotalCalories: Float
            _tmpTotalCalories = _cursor.getFloat(_cursorIndexOfTotalCalories)
            val _tmpProtein_1: Float
            _tmpProtein_1 = _cursor.getFloat(_cursorIndexOfAmountProtein)
            val _tmpCarbohydrates_1: Float
            _tmpCarbohydrates_1 = _cursor.getFloat(_cursorIndexOfAmountCarbs)
            val _tmpFats_1: Float
            _tmpFats_1 = _cursor.getFloat(_cursorIndexOfAmountFats)
            _tmpMacros = MacrosAmountDto(_tmpProtein_1, _tmpCarbohydrates_1, _tmpFats_1)
            _tmpMacrosAmountCalories = MacrosAmountCaloriesDto(_tmpMacros, _tmpTotalCalories)
            _item =
                MellaRenDerived(_tmpMellaRenFoodItem, _tmpMacrosAmountCalories)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Emits one day's items grouped by meal type and re-emits on each invalidation of
   * meal_entry_food_item_view. A meal type with no rows that day is absent from the map rather
   * than mapped to an empty list.
   */
  override fun observeMealsByType(localDate: LocalDate):
      Flow<Map<MealType, List<MellaRenDerived>>> {
    val _sql: String =
        "SELECT meal_entry_id, meal_entry_label, meal_entry_added_date, meal_entry_food_item_amount, food_item_id, food_item_name, food_item_calories, food_item_protein, food_item_carbs, food_item_fats, (food_item_calories * meal_entry_food_item_amount / 100) total_calories, (food_item_protein * meal_entry_food_item_amount / 100) amount_protein, (food_item_carbs * meal_entry_food_item_amount / 100) amount_carbs, (food_item_fats * meal_entry_food_item_amount / 100) amount_fats FROM meal_entry_food_item_view WHERE meal_entry_added_date = ? ORDER BY meal_entry_added_date ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __converter.formatLocalDate(localDate))
    return CoroutinesRoom.createFlow(__db, false, arrayOf("meal_entry_food_item_view"),
        object : Callable<Map<MealType, List<MellaRenDerived>>> {
      public override fun call(): Map<MealType, List<MellaRenDerived>> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // The grouping key is looked up by name, but it is the same meal_entry_label column as
          // fixed position 1, so key and item label come from one value.
          val _cursorIndexOfKeyMellaRenLabel: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _cursorIndexOfMellaRenId: Int = 0
          val _cursorIndexOfMellaRenLabel: Int = 1
          val _cursorIndexOfMellaRenAddedDate: Int = 2
          val _cursorIndexOfMellaRenFoodItemAmount: Int = 3
          val _cursorIndexOfFoodItemId: Int = 4
          val _cursorIndexOfFoodItemName: Int = 5
          val _cursorIndexOfFoodItemCalories: Int = 6
          val _cursorIndexOfFoodItemProtein: Int = 7
          val _cursorIndexOfFoodItemCarbs: Int = 8
          val _cursorIndexOfFoodItemFats: Int = 9
          val _cursorIndexOfTotalCalories: Int = 10
          val _cursorIndexOfAmountProtein: Int = 11
          val _cursorIndexOfAmountCarbs: Int = 12
          val _cursorIndexOfAmountFats: Int = 13
          // mutableMapOf keeps insertion order, so the map's keys appear in the order each meal
          // type is first met in the cursor.
          val _result: MutableMap<MealType, MutableList<MellaRenDerived>> =
              mutableMapOf<MealType, MutableList<MellaRenDerived>>()
          while (_cursor.moveToNext()) {
            val _key: MealType
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfKeyMellaRenLabel)
            _key = stringToMealType(_tmpDate)
            val _tmpCollection: MutableList<MellaRenDerived>
            // Get-or-create: the first row of a meal type creates and stores its list, and later
            // rows of that type append to the same list.
            if (_result.containsKey(_key)) {
              val _element: MutableList<MellaRenDerived> = _result.getValue(_key)
              _tmpCollection = _element
            } else {
              val _value: MutableList<MellaRenDerived> = mutableListOf<MellaRenDerived>()
              _result.put(_key, _value)
              _tmpCollection = _value
            }
            // A row whose value columns are all null keeps its meal type without adding an item.
            if (
                _cursor.isNull(_cursorIndexOfMellaRenId) &&
                _cursor.isNull(_cursorIndexOfMellaRenLabel) &&
                _cursor.isNull(_cursorIndexOfMellaRenAddedDate) &&
                _cursor.isNull(_cursorIndexOfMellaRenFoodItemAmount) &&
                _cursor.isNull(_cursorIndexOfFoodItemId) &&
                _cursor.isNull(_cursorIndexOfFoodItemName) &&
                _cursor.isNull(_cursorIndexOfFoodItemCalories) &&
                _cursor.isNull(_cursorIndexOfFoodItemProtein) &&
                _cursor.isNull(_cursorIndexOfFoodItemCarbs) &&
                _cursor.isNull(_cursorIndexOfFoodItemFats) &&
                _cursor.isNull(_cursorIndexOfTotalCalories) &&
                _cursor.isNull(_cursorIndexOfAmountProtein) &&
                _cursor.isNull(_cursorIndexOfAmountCarbs) &&
                _cursor.isNull(_cursorIndexOfAmountFats)
            ) {
              continue
            }
            // From here on the mapping matches observeMealItems: the entry and food item are built
            // from positions 0 to 9 and the scaled values from positions 10 to 13.
            val _item: MellaRenDerived
            val _tmpMellaRenFoodItem: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate_1: String
            _tmpDate_1 = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate_1)
            val _tmpDate_2: LocalDate
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            _tmpDate_2 = __converter.parseLocalDate(_tmp_1)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_2: Long
            _tmp_2 = _cursor.getLong(_cursorIndexOfFoodItemId)
            _tmpId_1 = FoodItemIdDto.Id(_tmp_2)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _tmpMellaRenFoodItem =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_2, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            val _tmpMacrosAmountCalories: MacrosAmountCaloriesDto
            val _tmpMacros: MacrosAmountDto
            val _tmpTotalCalories: Float
            _tmpTotalCalories = _cursor.getFloat(_cursorIndexOfTotalCalories)
            val _tmpProtein_1: Float
            _tmpProtein_1 = _cursor.getFloat(_cursorIndexOfAmountProtein)
            val _tmpCarbohydrates_1: Float
            _tmpCarbohydrates_1 = _cursor.getFloat(_cursorIndexOfAmountCarbs)
            val _tmpFats_1: Float
            _tmpFats_1 = _cursor.getFloat(_cursorIndexOfAmountFats)
            _tmpMacros = MacrosAmountDto(_tmpProtein_1, _tmpCarbohydrates_1, _tmpFats_1)
            _tmpMacrosAmountCalories = MacrosAmountCaloriesDto(_tmpMacros, _tmpTotalCalories)
            _item =
                MellaRenDerived(_tmpMellaRenFoodItem, _tmpMacrosAmountCalories)
            // Appending to _tmpCollection also changes the list stored in the map, since both
            // refer to the same list.
            _tmpCollection.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Same release-on-finalize arrangement as the other observing queries in this class.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Looks up the rows of one meal entry by id. LIMIT 1 caps the result at one row, so the list
   * holds either nothing or a single item.
   */
  override suspend fun getMealsForEntry(mellaRenId: MellaRenWithFood.MellaRenId): List<MellaRenFoodItem> {
    val _sql: String =
        "SELECT meal_entry_food_item_view.* FROM meal_entry_food_item_view WHERE meal_entry_id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // The wrapped id is turned into its Long form by MellaRenIdConverter before binding, because
    // the column is compared as an integer.
    val _tmp: Long = MellaRenIdConverter.mellaRenIdToLong(mellaRenId)
    _statement.bindLong(_argIndex, _tmp)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        object : Callable<List<MellaRenFoodItem>> {
      public override fun call(): List<MellaRenFoodItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfMellaRenId: Int = getColumnIndexOrThrow(_cursor, "meal_entry_id")
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _cursorIndexOfMellaRenAddedDate: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_added_date")
          val _cursorIndexOfMellaRenFoodItemAmount: Int =
              getColumnIndexOrThrow(_cursor, "meal_entry_food_item_amount")
          val _cursorIndexOfFoodItemId: Int = getColumnIndexOrThrow(_cursor, "food_item_id")
          val _cursorIndexOfFoodItemName: Int = getColumnIndexOrThrow(_cursor, "food_item_name")
          val _cursorIndexOfFoodItemCalories: Int = getColumnIndexOrThrow(_cursor, "food_item_calories")
          val _cursorIndexOfFoodItemProtein: Int = getColumnIndexOrThrow(_cursor, "food_item_protein")
          val _cursorIndexOfFoodItemCarbs: Int = getColumnIndexOrThrow(_cursor, "food_item_carbs")
          val _cursorIndexOfFoodItemFats: Int = getColumnIndexOrThrow(_cursor, "food_item_fats")
          val _result: MutableList<MellaRenFoodItem> =
              ArrayList<MellaRenFoodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MellaRenFoodItem
            val _tmpLabel: MealType
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpLabel = stringToMealType(_tmpDate)
            val _tmpDate_1: LocalDate
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenAddedDate)
            _tmpDate_1 = __converter.parseLocalDate(_tmp_1)
            val _tmpMellaRenId: Long
            _tmpMellaRenId = _cursor.getLong(_cursorIndexOfMellaRenId)
            val _tmpAmount: Float
            _tmpAmount = _cursor.getFloat(_cursorIndexOfMellaRenFoodItemAmount)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfFoodItemName)
            val _tmpCalories: Float
            _tmpCalories = _cursor.getFloat(_cursorIndexOfFoodItemCalories)
            val _tmpProtein: Float
            _tmpProtein = _cursor.getFloat(_cursorIndexOfFoodItemProtein)
            val _tmpCarbohydrates: Float
            _tmpCarbohydrates = _cursor.getFloat(_cursorIndexOfFoodItemCarbs)
            val _tmpFats: Float
            _tmpFats = _cursor.getFloat(_cursorIndexOfFoodItemFats)
            val _tmpId: FoodItemIdDto
            val _tmpId_1: FoodItemIdDto.Id
            val _tmp_2: Long
            _tmp_2 = _cursor.getLong(_cursorIndexOfFoodItemId)
            _tmpId_1 = FoodItemIdDto.Id(_tmp_2)
            _tmpId = FoodItemIdDto(_tmpId_1, _tmpName, _tmpCalories, _tmpProtein, _tmpCarbohydrates,
                _tmpFats)
            _item =
                MellaRenFoodItem(MellaRenFoodItem.Id(_tmpMellaRenId), _tmpDate_1, _tmpLabel,
                MellaRenFoodItem.Amount(_tmpAmount), _tmpId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Runs the inherited update inside a Room transaction, so its writes either all take effect or
   * are all rolled back if it throws.
   */
  override suspend fun updateMellaRenFoodItem(mellaRen: MellaRenWithFood): Unit =
      __db.withTransaction {
    super@MellaRenFoodItemDaoImpl.updateMellaRenFoodItem(mellaRen)
  }

  /**
   * The when has no else branch, so it compiles only while it covers every MealType value. Adding
   * a value means adding its string here and its inverse in stringToMealType, or stored rows with
   * the new label cannot be read back.
   */
  private fun mealTypeToString(`value`: MealType): String = when (`value`) {
    MealType.BREAKFAST -> "BREAKFAST"
    MealType.LUNCH -> "LUNCH"
    MealType.DINNER -> "DINNER"
    MealType.SNACK -> "SNACK"
  }

  /**
   * Inverse of mealTypeToString. Matching is exact and case-sensitive, so a stored label such as
   * "Lunch" reaches the else branch and throws IllegalArgumentException, which fails the whole
   * query that read it.
   */
  private fun stringToMealType(`value`: String): MealType = when (`value`) {
    "BREAKFAST" -> MealType.BREAKFAST
    "LUNCH" -> MealType.LUNCH
    "DINNER" -> MealType.DINNER
    "SNACK" -> MealType.SNACK
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: ${value}")
  }

  /**
   * Lists the converter classes this DAO expects the database to supply; __converter depends on
   * IsoDateConverter being among those registered.
   */
  public companion object {
    public fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
  }
}
