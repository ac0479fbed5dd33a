/*
 * Reads nutrition sums from macros_amount_calories_view and exposes them as Flows that re-run
 * their query when Room reports a change to that view. Each query method works the same way. It
 * formats its LocalDate arguments to text through the lazily resolved IsoDateConverter and binds
 * them into a pooled RoomSQLiteQuery. It then hands createFlow a Callable that reads the cursor by
 * fixed column positions matching the SELECT list. Sums come from SQLite TOTAL, which yields a
 * double (0.0 rather than NULL for no values), and are narrowed to Float. Meal labels move between
 * text and MealType through the toKey and asMealType pair, and each bound query is returned to the
 * pool only from its Callable's finalize.
 */
package database.mellaren

import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import app.nutrition.CaloriesDto
import app.nutrition.MacrosCaloriesDto
import app.nutrition.MacrosCaloriesLocalDateDto
import app.nutrition.MealDataAggregatedDto
import app.nutrition.MealDataAggregatedDto.CaloriesDto as CaloriesDeltaDto
import app.nutrition.MealDataDerivedDto
import app.nutrition.MealDataDerivedDto.CarbsDto
import app.nutrition.MealDataDerivedDto.FatsDto
import app.nutrition.MealDataDerivedDto.MealCaloriesDto
import app.nutrition.MealDataDerivedDto.ProteinDto
import app.nutrition.DalleTorDto
import app.nutrition.DalleTorDto.EntriesCountDto as EntriesCount
import com.talvitra.mealtype.MealType
import java.util.concurrent.Callable
import app.database.migrations.IsoDateConverter

/**
 * Holds only the database and the lazily resolved converter. Each call to a query method acquires
 * and binds its own query object, so calls with different dates never share bindings.
 */
class MacrosCaloriesDaoImpl(
  private val database: RoomDatabase,
) : MacrosCaloriesDao {
  /**
   * Looked up on first use rather than at construction, from the converters registered on the
   * database. checkNotNull throws IllegalStateException when IsoDateConverter was not registered,
   * which converterClasses lists as required. Kotlin's lazy is synchronized by default, so
   * concurrent first queries get one instance.
   */
  private val dateConverter: Lazy<IsoDateConverter> = lazy {
    checkNotNull(database.getTypeConverter(IsoDateConverter::class.java))
  }

  /**
   * Produces the text used in the meal_entry_label filter, which must equal the stored labels
   * exactly, case included. Otherwise nothing matches and the sums come back as 0.0. The when is
   * exhaustive, so a new MealType fails to compile until it gets a key here, and asMealType must
   * then accept the same text.
   */
  private fun MealType.toKey(): String = when (this) {
    MealType.SNACK -> "SNACK"
    MealType.LUNCH -> "LUNCH"
    MealType.DINNER -> "DINNER"
    MealType.BREAKFAST -> "BREAKFAST"
  }

  /**
   * Inverse of toKey for labels read back from the view. Any other text, including a different
   * case, throws IllegalArgumentException inside the Callable, so one unexpected label fails the
   * whole map query instead of skipping that row.
   */
  private fun String.asMealType(): MealType = when (this) {
    "SNACK" -> MealType.SNACK
    "LUNCH" -> MealType.LUNCH
    "DINNER" -> MealType.DINNER
    "BREAKFAST" -> MealType.BREAKFAST
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $this")
  }

  companion object {
    // Type converters this DAO needs from the database.
    val converterClasses: List<Class<*>>
      get() = listOf(
        IsoDateConverter::class.java,
      )
  }

  /**
   * Gives per-day calorie totals over an inclusive range, one item per date that has entries,
   * oldest first. BETWEEN includes both ends, so equal bounds yield at most one item. Dates
   * without entries are absent rather than zero, and a start later than the end yields an empty
   * list. Comparison is on the bound text, so it follows date order only as far as the formatted
   * text sorts that way.
   */
  override fun macrosCaloriesBetween(startDate: LocalDate, endDate: LocalDate): Flow<List<MacrosCaloriesLocalDateDto>> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT TOTAL(total_calories) total_calories, TOTAL(protein_calories) protein_calories, TOTAL(carbohydrates_calories) carbohydrates_calories, TOTAL(fats_calories) fats_calories, meal_entry_added_date local_date FROM macros_amount_calories_view WHERE local_date BETWEEN ? AND ? GROUP BY local_date ORDER BY local_date", 
      2)
    // Placeholders are 1-based: index 1 is the lower bound of BETWEEN and index 2 the upper bound.
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(startDate)
    query.bindString(_argIndex, _tmp)
    _argIndex = 2
    val _tmp_1: String = dateConverter.value.formatLocalDate(endDate)
    query.bindString(_argIndex, _tmp_1)
    // Both bindings must be in place before this line, because every later emission reuses the
    // bound query. The false argument means each read is not wrapped in a transaction. The array
    // names the view whose invalidation triggers a re-run.
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<List<MacrosCaloriesLocalDateDto>> {
      override fun call(): List<MacrosCaloriesLocalDateDto> {
        // Positions below follow the SELECT list: 0 total, 1 protein, 2 carbohydrate and 3 fat
        // calories, then 4 the date. Reordering the SQL without updating these indices swaps
        // fields without any error.
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          // The row count only sets the initial capacity of the list.
          val _result: MutableList<MacrosCaloriesLocalDateDto> = ArrayList<MacrosCaloriesLocalDateDto>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MacrosCaloriesLocalDateDto
            val _tmpString: String
            // The date is the grouping column, so each row carries one distinct date. It is parsed
            // back with the same converter that formatted the bounds, so a stored value the
            // converter cannot parse fails the whole read.
            _tmpString = _cursor.getString(4)
            val _tmpLocalDate: LocalDate
            _tmpLocalDate = dateConverter.value.parseLocalDate(_tmpString)
            val _tmpCalories: CaloriesDto
            val _tmpDouble: Float
            // TOTAL of an all-NULL or empty group is 0.0, so this is 0.0 rather than missing for a
            // day whose entries carry no calories.
            _tmpDouble = _cursor.getFloat(0)
            _tmpCalories = CaloriesDto(
              value = _tmpDouble,
            )
            val _tmpMacros: MacrosCaloriesDto
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(1)
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(2)
            val _tmpDouble_3: Float
            _tmpDouble_3 = _cursor.getFloat(3)
            _tmpMacros = MacrosCaloriesDto(
              proteinCalories = _tmpDouble_1,
              carbsCalories = _tmpDouble_2,
              fatsCalories = _tmpDouble_3,
            )
            // Each item pairs the day's overall calories with its three macro calorie sums. For
            // example, 500, 900 and 600 macro calories with a 2000 total make one item dated to
            // that row.
            _item = MacrosCaloriesLocalDateDto(
              localDate = _tmpLocalDate,
              caloriesTotal = _tmpCalories,
              macrosCalories = _tmpMacros,
            )
            _result.add(_item)
          }
          return _result
        } finally {
          // Runs even when date parsing or DTO construction throws. The query itself stays
          // acquired for the next re-run.
          _cursor.close()
        }
      }

      // Returns the query to Room's pool only once the Callable is garbage collected. Every
      // emission of the flow reuses the query, so releasing it sooner would let another caller
      // rebind the same object.
      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Sums macro calories for one meal on one date. An aggregate without GROUP BY always returns
   * exactly one row, so a date or meal with no entries emits zeros instead of reaching the error
   * branch.
   */
  override fun getMacrosCaloriesFor(localDate: LocalDate, mealType: MealType): Flow<MacrosCaloriesDto> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT TOTAL(protein_calories) protein_calories, TOTAL(carbohydrates_calories) carbohydrates_calories, TOTAL(fats_calories) fats_calories FROM macros_amount_calories_view WHERE meal_entry_added_date = ? AND meal_entry_label = ?",
      2)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    _argIndex = 2
    // The meal filter matches on toKey text. Rows stored under any other spelling are left out of
    // the sums.
    val _tmp_1: String = mealType.toKey()
    query.bindString(_argIndex, _tmp_1)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<MacrosCaloriesDto> {
      override fun call(): MacrosCaloriesDto {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          val _result: MacrosCaloriesDto
          // moveToFirst is false only for an empty cursor. error then throws IllegalStateException
          // out of call, which ends the flow with that exception.
          if (_cursor.moveToFirst()) {
            val _tmpProteinCalories: Float
            val _tmpDouble: Float
            // Indices 0, 1 and 2 are protein, carbohydrate and fat calories in SELECT order, and
            // there is no label column here.
            _tmpDouble = _cursor.getFloat(0)
            _tmpProteinCalories = _tmpDouble
            val _tmpCarbsCalories: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(1)
            _tmpCarbsCalories = _tmpDouble_1
            val _tmpFatsCalories: Float
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(2)
            _tmpFatsCalories = _tmpDouble_2
            _result = MacrosCaloriesDto(
                proteinCalories = _tmpProteinCalories,
                carbsCalories = _tmpCarbsCalories,
                fatsCalories = _tmpFatsCalories,
              )
          } else {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.database.mellaren.output.MacrosCaloriesDto>.")
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Same release rule as the other flows: the pooled query is given back only when this
      // Callable becomes unreachable.
      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Same sums as getMacrosCaloriesFor, taken across every meal of the date. For example, 300
   * protein calories at breakfast and 200 at lunch emit proteinCalories 500.0. A date with no
   * entries emits 0.0 in all three fields.
   */
  override fun observeMacrosCalories(localDate: LocalDate): Flow<MacrosCaloriesDto> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT TOTAL(protein_calories) protein_calories, TOTAL(carbohydrates_calories) carbohydrates_calories, TOTAL(fats_calories) fats_calories FROM macros_amount_calories_view WHERE meal_entry_added_date = ?",
      1)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    // Room invalidates per table, not per row, so a change on any date makes this flow re-run its
    // query for this date.
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<MacrosCaloriesDto> {
      override fun call(): MacrosCaloriesDto {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          val _result: MacrosCaloriesDto
          // The single-row aggregate guarantees a first row, so the mapping below runs on every
          // emission.
          if (_cursor.moveToFirst()) {
            val _tmpProteinCalories: Float
            val _tmpDouble: Float
            _tmpDouble = _cursor.getFloat(0)
            _tmpProteinCalories = _tmpDouble
            val _tmpCarbsCalories: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(1)
            _tmpCarbsCalories = _tmpDouble_1
            val _tmpFatsCalories: Float
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(2)
            _tmpFatsCalories = _tmpDouble_2
            _result = MacrosCaloriesDto(
                proteinCalories = _tmpProteinCalories,
                carbsCalories = _tmpCarbsCalories,
                fatsCalories = _tmpFatsCalories,
              )
          } else {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.database.mellaren.output.MacrosCaloriesDto>.")
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Releases the query only after the flow's Callable is collected, for the same reuse reason
      // as the earlier flows.
      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Maps each meal logged on the date to its total calories. GROUP BY returns one row per distinct
   * label, so meals without entries are missing from the map rather than mapped to zero, and a day
   * with no entries yields an empty map.
   */
  override fun getCalories(localDate: LocalDate): Flow<Map<MealType, CaloriesDto>> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT meal_entry_label,TOTAL(total_calories) total_calories FROM macros_amount_calories_view WHERE meal_entry_added_date = ? GROUP BY meal_entry_label", 
      1)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<Map<MealType, CaloriesDto>> {
      override fun call(): Map<MealType, CaloriesDto> {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          // Only the label is found by name. The calories value is read at position 1 because it
          // directly follows the label in the SELECT list.
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _result: MutableMap<MealType, CaloriesDto> = mutableMapOf<MealType, CaloriesDto>()
          while (_cursor.moveToNext()) {
            val _tmpKey: MealType
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenLabel)
            // An unrecognised label throws here and aborts the whole read, not just this row.
            _tmpKey = _tmp_1.asMealType()
            // TOTAL never produces NULL, so a group whose total_calories are all NULL arrives as
            // 0.0 and passes this check.
            if (_cursor.isNull(1)) {
              error("The column(s) of the map value object of type 'CaloriesDto' are NULL but the map's value type argument expect it to be NON-NULL")
            }
            val _value: CaloriesDto
            val _tmpTotalCalories: Float
            val _tmpDouble: Float
            _tmpDouble = _cursor.getFloat(1)
            _tmpTotalCalories = _tmpDouble
            _value = CaloriesDto(
                value = _tmpTotalCalories,
              )
            // Keeps the first value seen for a key. GROUP BY yields each label once, and
            // asMealType maps distinct labels to distinct MealType values, so each key arrives at
            // most once.
            if (!_result.containsKey(_tmpKey)) {
              _result.put(_tmpKey, _value)
            }
          }
          // A mutable map is returned under the read-only Map type.
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Builds one full summary for a single date: entry count, macro calories, totals and macro
   * shares. The date filter plus GROUP BY and LIMIT 1 give at most one row. The list therefore
   * holds one item when the date has entries and is empty otherwise, and the descending order only
   * matters if several groups passed the filter.
   */
  override fun getDalleTor(localDate: LocalDate): Flow<List<DalleTorDto>> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT meal_entry_added_date local_date, COUNT(*) entries_count, TOTAL(protein_calories) protein_calories, TOTAL(carbohydrates_calories) carbohydrates_calories, TOTAL(fats_calories) fats_calories, TOTAL(total_calories) calories_count, TOTAL(total_protein) protein_count, TOTAL(total_carbohydrates) carbs_count, TOTAL(total_fats) fats_count, TOTAL(protein_calories) / TOTAL(total_calories) protein_percentage, TOTAL(carbohydrates_calories) / TOTAL(total_calories) carbs_percentage, TOTAL(fats_calories) / TOTAL(total_calories) fats_percentage FROM macros_amount_calories_view WHERE local_date = ? GROUP BY local_date ORDER BY local_date DESC LIMIT 1",
      1)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<List<DalleTorDto>> {
      override fun call(): List<DalleTorDto> {
        // Column layout: 0 date, 1 row count, 2 to 4 protein, carbohydrate and fat calories, 5
        // total calories, 6 to 8 the total_protein, total_carbohydrates and total_fats sums, and 9
        // to 11 each macro's share of total calories.
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          val _result: MutableList<DalleTorDto> = ArrayList<DalleTorDto>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: DalleTorDto
            val _tmpString: String
            _tmpString = _cursor.getString(0)
            val _tmpLocalDate: LocalDate
            _tmpLocalDate = dateConverter.value.parseLocalDate(_tmpString)
            val _tmpEntries_count: EntriesCount
            val _tmpCount: Long
            // COUNT(*) counts view rows for the date, including rows whose nutrient columns are
            // NULL, and is read as Long without narrowing.
            _tmpCount = _cursor.getLong(1)
            _tmpEntries_count = EntriesCount(
              count = _tmpCount,
            )
            val _tmpMacros_calories: MacrosCaloriesDto
            val _tmpProteinCalories: Float
            val _tmpDouble: Float
            _tmpDouble = _cursor.getFloat(2)
            _tmpProteinCalories = _tmpDouble
            val _tmpCarbsCalories: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(3)
            _tmpCarbsCalories = _tmpDouble_1
            val _tmpFatsCalories: Float
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(4)
            _tmpFatsCalories = _tmpDouble_2
            _tmpMacros_calories = MacrosCaloriesDto(
              proteinCalories = _tmpProteinCalories,
              carbsCalories = _tmpCarbsCalories,
              fatsCalories = _tmpFatsCalories,
            )
            val _tmpDerived: MealDataDerivedDto
            val _tmpCalories: MealCaloriesDto
            val _tmpCount_1: Float
            val _tmpDouble_3: Float
            // Total calories go into the derived part, while positions 2 to 4 filled the separate
            // macro calorie part above.
            _tmpDouble_3 = _cursor.getFloat(5)
            _tmpCount_1 = _tmpDouble_3
            _tmpCalories = MealCaloriesDto(
              count = _tmpCount_1,
            )
            val _tmpProtein: ProteinDto
            val _tmpCount_2: Float
            val _tmpDouble_4: Float
            _tmpDouble_4 = _cursor.getFloat(6)
            _tmpCount_2 = _tmpDouble_4
            val _tmpProteinPercentage: Float
            val _tmpDouble_5: Float
            // The share is a ratio, not a percent: 400 protein calories out of 2000 gives 0.2.
            // When the day's calorie total is 0.0, SQLite division by zero yields NULL in this
            // column.
            _tmpDouble_5 = _cursor.getFloat(9)
            _tmpProteinPercentage = _tmpDouble_5
            _tmpProtein = ProteinDto(
              count = _tmpCount_2,
              macronutrientPercentage = _tmpProteinPercentage,
            )
            val _tmpCarbs: CarbsDto
            val _tmpCount_3: Float
            val _tmpDouble_6: Float
            _tmpDouble_6 = _cursor.getFloat(7)
            _tmpCount_3 = _tmpDouble_6
            val _tmpCarbsPercentage: Float
            val _tmpDouble_7: Float
            // The carbohydrate share sits at 10, three positions after its total at 7. Fats follow
            // the same pairing with 8 and 11.
            _tmpDouble_7 = _cursor.getFloat(10)
            _tmpCarbsPercentage = _tmpDouble_7
            _tmpCarbs = CarbsDto(
              count = _tmpCount_3,
              macronutrientPercentage = _tmpCarbsPercentage,
            )
            val _tmpFats: FatsDto
            val _tmpCount_4: Float
            val _tmpDouble_8: Float
            _tmpDouble_8 = _cursor.getFloat(8)
            _tmpCount_4 = _tmpDouble_8
            val _tmpFatsPercentage: Float
            val _tmpDouble_9: Float
            _tmpDouble_9 = _cursor.getFloat(11)
            _tmpFatsPercentage = _tmpDouble_9
            _tmpFats = FatsDto(
              count = _tmpCount_4,
              macronutrientPercentage = _tmpFatsPercentage,
            )
            _tmpDerived = MealDataDerivedDto(
              calories = _tmpCalories,
              protein = _tmpProtein,
              carbs = _tmpCarbs,
              fats = _tmpFats,
            )
            // The date, the count and both macro groups go into one item per result row.
            _item = DalleTorDto(
              localDate = _tmpLocalDate,
              entriesCount = _tmpEntries_count,
              macrosCalories = _tmpMacros_calories,
              mealDataDerived = _tmpDerived,
            )
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Returns the date's totals and shares plus the calorie change from the latest earlier date that
   * has entries. Q1 aggregates the given date. Q2 sums calories for the day found by
   * max(meal_entry_added_date) below it, and ifnull falls back to the given date when none exists,
   * making the delta 0. Example: 2100 calories today and 1800 on the last logged day give a delta
   * of 300.0, and skipped days in between are jumped over.
   */
  override fun getDaySummaryWithDelta(localDate: LocalDate): Flow<MealDataAggregatedDto> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT Q1.calories_count, Q1.protein_count, Q1.carbs_count, Q1.fats_count, Q1.protein_percentage, Q1.carbs_percentage, Q1.fats_percentage, (Q1.calories_count - Q2.calories_count) calories_delta FROM   (SELECT TOTAL(total_calories) calories_count,   TOTAL(total_protein) protein_count,   TOTAL(total_carbohydrates) carbs_count,   TOTAL(total_fats) fats_count,   TOTAL(protein_calories) / TOTAL(total_calories) protein_percentage,   TOTAL(carbohydrates_calories) / TOTAL(total_calories) carbs_percentage,   TOTAL(fats_calories) / TOTAL(total_calories) fats_percentage   FROM macros_amount_calories_view   WHERE meal_entry_added_date = ?   ) Q1,   (SELECT TOTAL(total_calories) calories_count   FROM macros_amount_calories_view   WHERE meal_entry_added_date =       (SELECT       ifnull(max(meal_entry_added_date), ?)       FROM macros_amount_calories_view       WHERE meal_entry_added_date < ?       )   ) Q2", 
      3)
    // All three placeholders take localDate. Index 1 filters Q1, index 2 is the ifnull fallback,
    // and index 3 is the upper bound used to find the previous date.
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    _argIndex = 2
    val _tmp_1: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp_1)
    _argIndex = 3
    val _tmp_2: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp_2)
    // Q1 and Q2 each aggregate without GROUP BY, so their cross join always has exactly one row.
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<MealDataAggregatedDto> {
      override fun call(): MealDataAggregatedDto {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          val _result: MealDataAggregatedDto
          if (_cursor.moveToFirst()) {
            val _tmpCalories: MealCaloriesDto
            val _tmpCount: Float
            val _tmpDouble: Float
            // Positions: 0 to 3 are calorie, protein, carbohydrate and fat totals, 4 to 6 the
            // three shares, and 7 the delta.
            _tmpDouble = _cursor.getFloat(0)
            _tmpCount = _tmpDouble
            _tmpCalories = MealCaloriesDto(
              count = _tmpCount,
            )
            val _tmpProtein: ProteinDto
            val _tmpCount_1: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(1)
            _tmpCount_1 = _tmpDouble_1
            val _tmpProteinPercentage: Float
            val _tmpDouble_2: Float
            // The protein share is read from position 4, three after its total at 1. Carbohydrates
            // pair 2 with 5, and fats pair 3 with 6.
            _tmpDouble_2 = _cursor.getFloat(4)
            _tmpProteinPercentage = _tmpDouble_2
            _tmpProtein = ProteinDto(
              count = _tmpCount_1,
              macronutrientPercentage = _tmpProteinPercentage,
            )
            val _tmpCarbs: CarbsDto
            val _tmpCount_2: Float
            val _tmpDouble_3: Float
            _tmpDouble_3 = _cursor.getFloat(2)
            _tmpCount_2 = _tmpDouble_3
            val _tmpCarbsPercentage: Float
            val _tmpDouble_4: Float
            _tmpDouble_4 = _cursor.getFloat(5)
            _tmpCarbsPercentage = _tmpDouble_4
            _tmpCarbs = CarbsDto(
              count = _tmpCount_2,
              macronutrientPercentage = _tmpCarbsPercentage,
            )
            val _tmpFats: FatsDto
            val _tmpCount_3: Float
            val _tmpDouble_5: Float
            _tmpDouble_5 = _cursor.getFloat(3)
            _tmpCount_3 = _tmpDouble_5
            val _tmpFatsPercentage: Float
            val _tmpDouble_6: Float
            _tmpDouble_6 = _cursor.getFloat(6)
            _tmpFatsPercentage = _tmpDouble_6
            _tmpFats = FatsDto(
              count = _tmpCount_3,
              macronutrientPercentage = _tmpFatsPercentage,
            )
            val _tmpDataDerived: MealDataDerivedDto
            _tmpDataDerived = MealDataDerivedDto(
                calories = _tmpCalories,
                protein = _tmpProtein,
                carbs = _tmpCarbs,
                fats = _tmpFats,
              )
            val _tmpCompareWithPreviousCalories: CaloriesDeltaDto
            val _tmpDelta: Float
            val _tmpDouble_7: Float
            // The delta is negative when the previous logged day had more calories, and 0.0 when
            // no earlier entry exists.
            _tmpDouble_7 = _cursor.getFloat(7)
            _tmpDelta = _tmpDouble_7
            _tmpCompareWithPreviousCalories = CaloriesDeltaDto(
              count = _tmpDelta,
            )
            // The derived totals and the delta are combined into the single emitted value.
            _result = MealDataAggregatedDto(
                mealDataDerived = _tmpDataDerived,
                caloriesDelta = _tmpCompareWithPreviousCalories,
              )
          } else {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.database.mellaren.output.MealDataAggregatedDto>.")
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Gives per-meal macro calories for a date, keyed by MealType, and meals without entries are
   * absent. Unlike getCalories, the label is aliased to meal_type and placed last. The values
   * therefore sit at positions 0 to 2, and the key is found by its alias.
   */
  override fun getMacrosCalories(localDate: LocalDate): Flow<Map<MealType, MacrosCaloriesDto>> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT TOTAL(protein_calories) protein_calories, TOTAL(carbohydrates_calories) carbohydrates_calories, TOTAL(fats_calories) fats_calories, meal_entry_label AS meal_type FROM macros_amount_calories_view WHERE meal_entry_added_date = ? GROUP BY meal_entry_label", 
      1)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<Map<MealType, MacrosCaloriesDto>> {
      override fun call(): Map<MealType, MacrosCaloriesDto> {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          // The column is looked up by the alias, so renaming the alias in the SQL makes this
          // throw IllegalArgumentException before any row is read.
          val _cursorIndexOfMealType: Int = getColumnIndexOrThrow(_cursor, "meal_type")
          val _result: MutableMap<MealType, MacrosCaloriesDto> = mutableMapOf<MealType, MacrosCaloriesDto>()
          while (_cursor.moveToNext()) {
            val _tmpKey: MealType
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMealType)
            _tmpKey = _tmp_1.asMealType()
            // Errors only when all three sums are NULL together. TOTAL does not produce NULL, so
            // every meal present in the result gets a value.
            if (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2)) {
              error("The column(s) of the map value object of type 'MacrosCaloriesDto' are NULL but the map's value type argument expect it to be NON-NULL")
            }
            val _value: MacrosCaloriesDto
            val _tmpProteinCalories: Float
            val _tmpDouble: Float
            _tmpDouble = _cursor.getFloat(0)
            _tmpProteinCalories = _tmpDouble
            val _tmpCarbsCalories: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(1)
            _tmpCarbsCalories = _tmpDouble_1
            val _tmpFatsCalories: Float
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(2)
            _tmpFatsCalories = _tmpDouble_2
            _value = MacrosCaloriesDto(
                proteinCalories = _tmpProteinCalories,
                carbsCalories = _tmpCarbsCalories,
                fatsCalories = _tmpFatsCalories,
              )
            // First value per key wins, and each label appears once because of GROUP BY.
            if (!_result.containsKey(_tmpKey)) {
              _result.put(_tmpKey, _value)
            }
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Totals and macro shares for one meal on one date, as a single aggregate row. With no matching
   * entries, every total is 0.0 and the shares come from dividing by a zero total.
   */
  override fun getMealDataDerivedFor(localDate: LocalDate, mealType: MealType): Flow<MealDataDerivedDto> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT TOTAL(total_calories) calories_count, TOTAL(total_protein) protein_count, TOTAL(total_carbohydrates) carbs_count, TOTAL(total_fats) fats_count, TOTAL(protein_calories) / TOTAL(total_calories) protein_percentage, TOTAL(carbohydrates_calories) / TOTAL(total_calories) carbs_percentage, TOTAL(fats_calories) / TOTAL(total_calories) fats_percentage FROM macros_amount_calories_view WHERE meal_entry_added_date = ? AND meal_entry_label = ?",
      2)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    _argIndex = 2
    // Binds the meal as toKey text, the same form asMealType accepts when reading labels back.
    val _tmp_1: String = mealType.toKey()
    query.bindString(_argIndex, _tmp_1)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<MealDataDerivedDto> {
      override fun call(): MealDataDerivedDto {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          val _result: MealDataDerivedDto
          if (_cursor.moveToFirst()) {
            val _tmpCalories: MealCaloriesDto
            val _tmpCount: Float
            val _tmpDouble: Float
            // Positions 0 to 3 are the calorie, protein, carbohydrate and fat totals, and 4 to 6
            // the matching shares. Each macro pairs its total with the share three positions
            // later.
            _tmpDouble = _cursor.getFloat(0)
            _tmpCount = _tmpDouble
            _tmpCalories = MealCaloriesDto(
              count = _tmpCount,
            )
            val _tmpProtein: ProteinDto
            val _tmpCount_1: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(1)
            _tmpCount_1 = _tmpDouble_1
            val _tmpProteinPercentage: Float
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(4)
            _tmpProteinPercentage = _tmpDouble_2
            _tmpProtein = ProteinDto(
              count = _tmpCount_1,
              macronutrientPercentage = _tmpProteinPercentage,
            )
            val _tmpCarbs: CarbsDto
            val _tmpCount_2: Float
            val _tmpDouble_3: Float
            _tmpDouble_3 = _cursor.getFloat(2)
            _tmpCount_2 = _tmpDouble_3
            val _tmpCarbsPercentage: Float
            val _tmpDouble_4: Float
            _tmpDouble_4 = _cursor.getFloat(5)
            _tmpCarbsPercentage = _tmpDouble_4
            _tmpCarbs = CarbsDto(
              count = _tmpCount_2,
              macronutrientPercentage = _tmpCarbsPercentage,
            )
            val _tmpFats: FatsDto
            val _tmpCount_3: Float
            val _tmpDouble_5: Float
            _tmpDouble_5 = _cursor.getFloat(3)
            _tmpCount_3 = _tmpDouble_5
            val _tmpFatsPercentage: Float
            val _tmpDouble_6: Float
            _tmpDouble_6 = _cursor.getFloat(6)
            _tmpFatsPercentage = _tmpDouble_6
            _tmpFats = FatsDto(
              count = _tmpCount_3,
              macronutrientPercentage = _tmpFatsPercentage,
            )
            // Assembles the four parts into one value per emission. The error branch below is
            // unreachable while the query stays a single ungrouped aggregate.
            _result = MealDataDerivedDto(
                calories = _tmpCalories,
                protein = _tmpProtein,
                carbs = _tmpCarbs,
                fats = _tmpFats,
              )
          } else {
            error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.database.mellaren.output.MealDataDerivedDto>.")
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Returns per-date summaries strictly before the given date, newest first. It uses the same
   * column layout and mapping as getDalleTor but has no LIMIT, so the list grows by one item per
   * logged day. The given date itself is excluded because the comparison is less-than, and dates
   * are ordered as their stored text sorts.
   */
  override fun getMealDataSummaries(localDate: LocalDate): Flow<List<DalleTorDto>> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT meal_entry_added_date local_date, COUNT(*) entries_count, TOTAL(protein_calories) protein_calories, TOTAL(carbohydrates_calories) carbohydrates_calories, TOTAL(fats_calories) fats_calories, TOTAL(total_calories) calories_count, TOTAL(total_protein) protein_count, TOTAL(total_carbohydrates) carbs_count, TOTAL(total_fats) fats_count, TOTAL(protein_calories) / TOTAL(total_calories) protein_percentage, TOTAL(carbohydrates_calories) / TOTAL(total_calories) carbs_percentage, TOTAL(fats_calories) / TOTAL(total_calories) fats_percentage FROM macros_amount_calories_view WHERE local_date < ? GROUP BY local_date ORDER BY local_date DESC",
      1)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<List<DalleTorDto>> {
      override fun call(): List<DalleTorDto> {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          val _result: MutableList<DalleTorDto> = ArrayList<DalleTorDto>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: DalleTorDto
            val _tmpString: String
            // Each row is one earlier date, parsed with the same converter that formatted the
            // bound.
            _tmpString = _cursor.getString(0)
            val _tmpLocalDate: LocalDate
            _tmpLocalDate = dateConverter.value.parseLocalDate(_tmpString)
            val _tmpEntries_count: EntriesCount
            val _tmpCount: Long
            // The entry count for that date comes from COUNT(*), as in getDalleTor.
            _tmpCount = _cursor.getLong(1)
            _tmpEntries_count = EntriesCount(
              count = _tmpCount,
            )
            val _tmpMacros_calories: MacrosCaloriesDto
            val _tmpProteinCalories: Float
            val _tmpDouble: Float
            _tmpDouble = _cursor.getFloat(2)
            _tmpProteinCalories = _tmpDouble
            val _tmpCarbsCalories: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(3)
            _tmpCarbsCalories = _tmpDouble_1
            val _tmpFatsCalories: Float
            val _tmpDouble_2: Float
            _tmpDouble_2 = _cursor.getFloat(4)
            _tmpFatsCalories = _tmpDouble_2
            _tmpMacros_calories = MacrosCaloriesDto(
              proteinCalories = _tmpProteinCalories,
              carbsCalories = _tmpCarbsCalories,
              fatsCalories = _tmpFatsCalories,
            )
            val _tmpDerived: MealDataDerivedDto
            val _tmpCalories: MealCaloriesDto
            val _tmpCount_1: Float
            val _tmpDouble_3: Float
            _tmpDouble_3 = _cursor.getFloat(5)
            _tmpCount_1 = _tmpDouble_3
            _tmpCalories = MealCaloriesDto(
              count = _tmpCount_1,
            )
            val _tmpProtein: ProteinDto
            val _tmpCount_2: Float
            val _tmpDouble_4: Float
            _tmpDouble_4 = _cursor.getFloat(6)
            _tmpCount_2 = _tmpDouble_4
            val _tmpProteinPercentage: Float
            val _tmpDouble_5: Float
            _tmpDouble_5 = _cursor.getFloat(9)
            _tmpProteinPercentage = _tmpDouble_5
            _tmpProtein = ProteinDto(
              count = _tmpCount_2,
              macronutrientPercentage = _tmpProteinPercentage,
            )
            val _tmpCarbs: CarbsDto
            val _tmpCount_3: Float
            val _tmpDouble_6: Float
            _tmpDouble_6 = _cursor.getFloat(7)
            _tmpCount_3 = _tmpDouble_6
            val _tmpCarbsPercentage: Float
            val _tmpDouble_7: Float
            _tmpDouble_7 = _cursor.getFloat(10)
            _tmpCarbsPercentage = _tmpDouble_7
            _tmpCarbs = CarbsDto(
              count = _tmpCount_3,
              macronutrientPercentage = _tmpCarbsPercentage,
            )
            val _tmpFats: FatsDto
            val _tmpCount_4: Float
            val _tmpDouble_8: Float
            _tmpDouble_8 = _cursor.getFloat(8)
            _tmpCount_4 = _tmpDouble_8
            val _tmpFatsPercentage: Float
            val _tmpDouble_9: Float
            _tmpDouble_9 = _cursor.getFloat(11)
            _tmpFatsPercentage = _tmpDouble_9
            _tmpFats = FatsDto(
              count = _tmpCount_4,
              macronutrientPercentage = _tmpFatsPercentage,
            )
            _tmpDerived = MealDataDerivedDto(
              calories = _tmpCalories,
              protein = _tmpProtein,
              carbs = _tmpCarbs,
              fats = _tmpFats,
            )
            _item = DalleTorDto(
              localDate = _tmpLocalDate,
              entriesCount = _tmpEntries_count,
              macrosCalories = _tmpMacros_calories,
              mealDataDerived = _tmpDerived,
            )
            // Items are added in cursor order, so the newest earlier date stays first.
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        query.release()
      }
    })
  }

  /**
   * Gives per-meal derived data for a date. The label comes first here, so every value column sits
   * one position later than in getMealDataDerivedFor: totals at 1 to 4 and shares at 5 to 7.
   */
  override fun getMealDataDerived(localDate: LocalDate): Flow<Map<MealType, MealDataDerivedDto>> {
    val query = RoomSQLiteQuery.acquire(
      "SELECT meal_entry_label, TOTAL(total_calories) calories_count, TOTAL(total_protein) protein_count, TOTAL(total_carbohydrates) carbs_count, TOTAL(total_fats) fats_count, TOTAL(protein_calories) / TOTAL(total_calories) protein_percentage, TOTAL(carbohydrates_calories) / TOTAL(total_calories) carbs_percentage, TOTAL(fats_calories) / TOTAL(total_calories) fats_percentage FROM macros_amount_calories_view WHERE meal_entry_added_date = ? GROUP BY meal_entry_label", 
      1)
    var _argIndex: Int = 1
    val _tmp: String = dateConverter.value.formatLocalDate(localDate)
    query.bindString(_argIndex, _tmp)
    return CoroutinesRoom.createFlow(database, false, arrayOf("macros_amount_calories_view"), object : Callable<Map<MealType, MealDataDerivedDto>> {
      override fun call(): Map<MealType, MealDataDerivedDto> {
        val _cursor: Cursor = androidx.room.util.query(database, query, false, null)
        try {
          // Only the label is resolved by name, while the values are read by position and depend
          // on the label staying at column 0.
          val _cursorIndexOfMellaRenLabel: Int = getColumnIndexOrThrow(_cursor, "meal_entry_label")
          val _result: MutableMap<MealType, MealDataDerivedDto> = mutableMapOf<MealType, MealDataDerivedDto>()
          while (_cursor.moveToNext()) {
            val _tmpKey: MealType
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfMellaRenLabel)
            _tmpKey = _tmp_1.asMealType()
            // Throws only if all seven value columns are NULL together. The totals come from TOTAL
            // and are never NULL, so every meal present reaches the mapping below.
            if (_cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) &&
              _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7)) {
              error("The column(s) of the map value object of type 'MealDataDerivedDto' are NULL but the map's value type argument expect it to be NON-NULL")
            }
            val _value: MealDataDerivedDto
            val _tmpCalories: MealCaloriesDto
            val _tmpCount: Float
            val _tmpDouble: Float
            _tmpDouble = _cursor.getFloat(1)
            _tmpCount = _tmpDouble
            _tmpCalories = MealCaloriesDto(
              count = _tmpCount,
            )
            val _tmpProtein: ProteinDto
            val _tmpCount_1: Float
            val _tmpDouble_1: Float
            _tmpDouble_1 = _cursor.getFloat(2)
            _tmpCount_1 = _tmpDouble_1
            val _tmpProteinPercentage: Float
            val _tmpDouble_2: Float
            // The protein share at 5 pairs with its total at 2, carbohydrates pair 3 with 6, and
            // fats pair 4 with 7.
            _tmpDouble_2 = _cursor.getFloat(5)
            _tmpProteinPercentage = _tmpDouble_2
            _tmpProtein = ProteinDto(
              count = _tmpCount_1,
              macronutrientPercentage = _tmpProteinPercentage,
            )
            val _tmpCarbs: CarbsDto
            val _tmpCount_2: Float
            val _tmpDouble_3: Float
            _tmpDouble_3 = _cursor.getFloat(3)
            _tmpCount_2 = _tmpDouble_3
            val _tmpCarbsPercentage: Float
            val _tmpDouble_4: Float
            _tmpDouble_4 = _cursor.getFloat(6)
            _tmpCarbsPercentage = _tmpDouble_4
            _tmpCarbs = CarbsDto(
              count = _tmpCount_2,
              macronutrientPercentage = _tmpCarbsPercentage,
            )
            val _tmpFats: FatsDto
            val _tmpCount_3: Float
            val _tmpDouble_5: Float
            _tmpDouble_5 = _cursor.getFloat(4)
            _tmpCount_3 = _tmpDouble_5
            val _tmpFatsPercentage: Float
            val _tmpDouble_6: Float
            _tmpDouble_6 = _cursor.getFloat(7)
            _tmpFatsPercentage = _tmpDouble_6
            _tmpFats = FatsDto(
              count = _tmpCount_3,
              macronutrientPercentage = _tmpFatsPercentage,
            )
            _value = MealDataDerivedDto(
                calories = _tmpCalories,
                protein = _tmpProtein,
                carbs = _tmpCarbs,
                fats = _tmpFats,
              )
            // Keeps the first value per meal type, and GROUP BY already limits each label to one
            // row.
            if (!_result.containsKey(_tmpKey)) {
              _result.put(_tmpKey, _value)
            }
          }
          // Meals with no entries on the date are absent from the returned map, not present with
          // zero totals.
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Gives the pooled query back only when the Callable is collected, because each re-run of
      // this flow binds nothing new and reuses it.
      protected fun finalize() {
        query.release()
      }
    })
  }
}
