/*
 * Carries out the meal entry queries and writes on Room. Two adapters hold the insert and delete
 * statements, and each suspend write runs its adapter inside an explicit transaction. The two
 * flows run their SQL again whenever Room reports a change to meal_entry. Dates cross the database
 * as ISO text through the IsoDateConverter that the database registers, looked up on first use.
 */
package database.mellaren

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.migrations.IsoDateConverter
import app.meal.MellaRenDto
import app.meal.MellaRenIdDto
import calendar.state.AvailabilityState
import com.talvitra.mealtype.MealType
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Room access for [AvailabilitySchedulers], in the form of the other meal entry DAOs. Flows run
 * their query again on every change Room reports for meal_entry.
 */
public class AvailabilitySchedulers_Impl(
  __db: RoomDatabase,
) : AvailabilitySchedulers {
  private val __db: RoomDatabase

  private val __insertionAdapterOfMellaRenDto: EntityInsertionAdapter<MellaRenDto>

  private val __deletionAdapterOfMellaRenIdDto: EntityDeletionOrUpdateAdapter<MellaRenIdDto>

  /**
   * Looked up from the database on first use; checkNotNull throws IllegalStateException when the
   * database holds no IsoDateConverter, the converter getRequiredConverters declares.
   */
  private val __converter: IsoDateConverter by lazy {
    val _dao_IsoDateConverter: IsoDateConverter? = __db.getTypeConverter(IsoDateConverter::class.java)
    checkNotNull(_dao_IsoDateConverter)
  }

  init {
    this.__db = __db
    this.__insertionAdapterOfMellaRenDto = object : EntityInsertionAdapter<MellaRenDto>(__db) {
      /**
       * The id is left out, so SQLite assigns the next one. OR ABORT makes a foreign key
       * violation (an unknown food item id) throw.
       */
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `meal_entry` (`amount`,`meal_label`,`added_date`,`food_item_id`) VALUES (?,?,?,?)"

      // Binds the four placeholders in column order: amount as a double, the meal type as its
      // label string, the date as ISO text, and food_item_id from entity.id.
      protected override fun bind(statement: SupportSQLiteStatement, entity: MellaRenDto) {
        statement.bindDouble(1, entity.amount.toDouble())
        statement.bindString(2, mealTypeToString(entity.mealType))
        statement.bindString(3, __converter.formatLocalDate(entity.localDate))
        statement.bindLong(4, entity.id)
      }
    }
    this.__deletionAdapterOfMellaRenIdDto = object :
        EntityDeletionOrUpdateAdapter<MellaRenIdDto>(__db) {
      // Matches by primary key alone, so a dto whose id has no row deletes nothing and raises no
      // error.
      protected override fun createQuery(): String = "DELETE FROM `meal_entry` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: MellaRenIdDto) {
        statement.bindLong(1, entity.id.value)
      }
    }
  }

  public override fun observeAvailability(): Flow<AvailabilityState> {
    // EXISTS yields exactly one row holding 0 or 1.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM meal_entry)"
    // Acquired once per call of this method with no arguments; the Callable below reuses it on
    // every rerun and returns it to Room's pool only when the Callable is finalized.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // false runs the query outside a transaction; listing meal_entry makes Room call the Callable
    // again after each change to that table.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("meal_entry"),
        object : Callable<AvailabilityState> {
      public override fun call(): AvailabilityState {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // An empty cursor also counts as Unavailable; a 1 in the single column gives Available
          // and a 0 gives Unavailable.
          val _exists: Boolean = _cursor.moveToFirst() && _cursor.getInt(0) != 0
          return if (_exists) AvailabilityState.Available else AvailabilityState.Unavailable
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun observeMealEntries(date: LocalDate): Flow<List<LocalDate>> {
    // ISO dates sort as text in date order, so the comparison and ORDER BY work on the strings.
    val _sql: String =
        "SELECT DISTINCT added_date FROM meal_entry WHERE added_date <= ? ORDER BY added_date ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    // Bound once here, so every rerun of this flow filters by the same day; a different day needs
    // a new call and a new flow.
    _statement.bindString(1, __converter.formatLocalDate(date))
    return CoroutinesRoom.createFlow(__db, false, arrayOf("meal_entry"),
        object : Callable<List<LocalDate>> {
      public override fun call(): List<LocalDate> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Sized from the row count so the list does not grow while it fills.
          val _result: MutableList<LocalDate> = ArrayList(_cursor.count)
          while (_cursor.moveToNext()) {
            _result.add(__converter.parseLocalDate(_cursor.getString(0)))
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
   * true sends the work to Room's write path; because setTransactionSuccessful comes after the
   * insert, an exception skips it and endTransaction rolls the row back.
   */
  public override suspend fun insert(mellaRen: MellaRenDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfMellaRenDto.insert(mellaRen)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun insertAll(mealEntries: List<MellaRenDto>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // One transaction for the whole list: if any row throws, e.g. an unknown food item id
        // under OR ABORT, endTransaction runs without the success mark and no row of the batch
        // stays.
        __insertionAdapterOfMellaRenDto.insert(mealEntries)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteMellaRen(mellaRen: MellaRenIdDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // The count of deleted rows that handle returns is dropped, so a missing id passes
        // silently.
        __deletionAdapterOfMellaRenIdDto.handle(mellaRen)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteMealEntries(ids: List<MellaRenIdDto>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Runs the same DELETE once per id, all inside the one transaction, so either every
        // deletion commits or none does.
        __deletionAdapterOfMellaRenIdDto.handleMultiple(ids)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The strings meal_entry.meal_label stores, as the other meal DAOs write them.
   */
  private fun mealTypeToString(`value`: MealType): String = when (`value`) {
    // Each MealType maps to its own name; the when is an expression over the enum, so it must
    // cover every constant, and a new constant will not compile here until it gets a string.
    MealType.BREAKFAST -> "BREAKFAST"
    MealType.LUNCH -> "LUNCH"
    MealType.DINNER -> "DINNER"
    MealType.SNACK -> "SNACK"
  }

  public companion object {
    /**
     * Lists the converters this DAO needs from the database; __converter reads the one named here.
     */
    public fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
  }
}
