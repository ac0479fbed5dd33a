package database.mellaren

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.migrations.IsoDateConverter
import app.meal.MellaRenFoodItemDto
import app.meal.MellaRenIdDto
import com.talvitra.mealtype.MealType
import java.util.concurrent.Callable
import kotlinx.datetime.LocalDate

/**
 * Room access for writes to meal_entry. Every method runs in one write transaction, so Flows
 * observing meal_entry or the views built on it emit again once it commits.
 */
public class QuameNiaDao_Impl(
  __db: RoomDatabase,
) : QuameNiaDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfMellaRenFoodItemDto: EntityInsertionAdapter<MellaRenFoodItemDto>

  private val __deletionAdapterOfMellaRenIdDto: EntityDeletionOrUpdateAdapter<MellaRenIdDto>

  private val __updateAdapterOfMellaRenIdDto: EntityDeletionOrUpdateAdapter<MellaRenIdDto>

  private val __preparedStmtOfDeleteTargetDay: SharedSQLiteStatement

  private val __preparedStmtOfCopySourceDay: SharedSQLiteStatement

  /**
   * Fetched from the database on first use. checkNotNull throws IllegalStateException if the
   * database was built without an IsoDateConverter, which getRequiredConverters declares.
   */
  private val __converter: IsoDateConverter by lazy {
    val _dao_IsoDateConverter: IsoDateConverter? = __db.getTypeConverter(IsoDateConverter::class.java)
    checkNotNull(_dao_IsoDateConverter)
  }

  init {
    this.__db = __db
    this.__insertionAdapterOfMellaRenFoodItemDto = object :
        EntityInsertionAdapter<MellaRenFoodItemDto>(__db) {
      /**
       * The id is left out, so SQLite assigns the next one. OR ABORT makes a foreign key or NOT
       * NULL violation throw and undo the statement.
       */
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `meal_entry` (`amount`,`meal_label`,`added_date`,`food_item_id`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: MellaRenFoodItemDto) {
        statement.bindDouble(1, entity.amount.toDouble())
        statement.bindString(2, mealTypeToString(entity.mealType))
        statement.bindString(3, __converter.formatLocalDate(entity.localDate))
        statement.bindLong(4, entity.foodItemId.value)
      }
    }
    this.__deletionAdapterOfMellaRenIdDto = object :
        EntityDeletionOrUpdateAdapter<MellaRenIdDto>(__db) {
      protected override fun createQuery(): String = "DELETE FROM `meal_entry` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: MellaRenIdDto) {
        statement.bindLong(1, entity.id.value)
      }
    }
    this.__updateAdapterOfMellaRenIdDto = object :
        EntityDeletionOrUpdateAdapter<MellaRenIdDto>(__db) {
      /**
       * The food item of the entry is kept; only the columns the dto carries are written.
       */
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `meal_entry` SET `amount` = ?,`meal_label` = ?,`added_date` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: MellaRenIdDto) {
        statement.bindDouble(1, entity.amount.amount.toDouble())
        statement.bindString(2, mealTypeToString(entity.mealType))
        val _tmpDate: LocalDate? = entity.date
        // A null date binds NULL, which the NOT NULL column rejects, so the update throws.
        if (_tmpDate == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, __converter.formatLocalDate(_tmpDate))
        }
        statement.bindLong(4, entity.id.value)
      }
    }
    this.__preparedStmtOfDeleteTargetDay = object : SharedSQLiteStatement(__db) {
      /**
       * Binds the target date, then the source date. The second condition keeps a day that is
       * copied onto itself.
       */
      public override fun createQuery(): String =
          "DELETE FROM meal_entry WHERE added_date = ? AND added_date != ?"
    }
    this.__preparedStmtOfCopySourceDay = object : SharedSQLiteStatement(__db) {
      /**
       * Binds the target date, the source date, then the target date again. Copies are inserted
       * in the order of the source entries' ids and get new ids.
       */
      public override fun createQuery(): String =
          "INSERT INTO meal_entry (amount, meal_label, added_date, food_item_id) SELECT amount, meal_label, ?, food_item_id FROM meal_entry WHERE added_date = ? AND added_date != ? ORDER BY id"
    }
  }

  /**
   * Both statements run in one transaction: either the target day holds the copies afterwards, or
   * it is left as it was.
   */
  public override suspend fun copyMealsForDay(source: LocalDate, targetDate: LocalDate): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _source: String = __converter.formatLocalDate(source)
      val _target: String = __converter.formatLocalDate(targetDate)
      val _deleteStmt: SupportSQLiteStatement = __preparedStmtOfDeleteTargetDay.acquire()
      _deleteStmt.bindString(1, _target)
      _deleteStmt.bindString(2, _source)
      val _copyStmt: SupportSQLiteStatement = __preparedStmtOfCopySourceDay.acquire()
      _copyStmt.bindString(1, _target)
      _copyStmt.bindString(2, _source)
      _copyStmt.bindString(3, _target)
      try {
        __db.beginTransaction()
        try {
          _deleteStmt.executeUpdateDelete()
          _copyStmt.executeInsert()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteTargetDay.release(_deleteStmt)
        __preparedStmtOfCopySourceDay.release(_copyStmt)
      }
    }
  })

  /**
   * Returns the rowid SQLite assigned, which is the new meal_entry.id.
   */
  public override suspend fun insertMellaRenFoodItem(mellaRen: MellaRenFoodItemDto): Long =
      CoroutinesRoom.execute(__db, true, object : Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfMellaRenFoodItemDto.insertAndReturnId(mellaRen)
        __db.setTransactionSuccessful()
        return _result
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
        __deletionAdapterOfMellaRenIdDto.handle(mellaRen)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun updateMellaRen(mellaRen: MellaRenIdDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfMellaRenIdDto.handle(mellaRen)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * These strings are what meal_entry_label stores, the same ones the other meal DAOs bind and
   * read.
   */
  private fun mealTypeToString(`value`: MealType): String = when (`value`) {
    MealType.BREAKFAST -> "BREAKFAST"
    MealType.LUNCH -> "LUNCH"
    MealType.DINNER -> "DINNER"
    MealType.SNACK -> "SNACK"
  }

  public companion object {
    /**
     * Lists the type converters this class expects the database to provide.
     */
    public fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
  }
}
