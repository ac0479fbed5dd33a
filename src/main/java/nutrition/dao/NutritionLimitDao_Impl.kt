package nutrition.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.database.migrations.IsoDateConverter
import app.macros.MacrosState
import java.util.concurrent.Callable

/**
 * Room DAO over nutrition_limit.
 */
class NutritionLimitDao_Impl(
    __db: RoomDatabase,
) : NutritionLimitDao {
    private val db: RoomDatabase = __db

    /**
     * Fetched on first use; checkNotNull throws if the database was built without an
     * IsoDateConverter, which getRequiredConverters lists.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    private val insertionAdapter: EntityInsertionAdapter<MacrosState> =
        object : EntityInsertionAdapter<MacrosState>(__db) {
            /**
             * start_date is unique: OR REPLACE drops the limit already starting on that date, so
             * the new one takes its place (with a new id).
             */
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `nutrition_limit` (`start_date`,`calories`,`protein`,`carbs`,`fats`) VALUES (?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: MacrosState) {
                statement.bindString(1, dateConverter.value.formatLocalDate(entity.source))
                // Floats are widened to double for binding.
                statement.bindDouble(2, entity.amounts.caloriesTotal.toDouble())
                statement.bindDouble(3, entity.amounts.proteinAmount.toDouble())
                statement.bindDouble(4, entity.amounts.carbsAmount.toDouble())
                statement.bindDouble(5, entity.amounts.fatsAmount.toDouble())
            }
        }

    override suspend fun insert(bribeRex: MacrosState) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                db.beginTransaction()
                try {
                    insertionAdapter.insert(bribeRex)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    companion object {
        /** Type converters this DAO needs from the database. */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
