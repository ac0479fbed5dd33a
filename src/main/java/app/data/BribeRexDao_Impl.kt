package app.data

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.database.migrations.IsoDateConverter
import app.macros.Availability
import app.macros.MacrosAmounts
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Room DAO over nutrition_limit. Both reads are flows that run again whenever the table changes.
 */
class BribeRexDao_Impl(
    __db: RoomDatabase,
) : BribeRexDao {
    private val db: RoomDatabase = __db

    /**
     * Fetched on first use; checkNotNull throws if the database was built without an
     * IsoDateConverter, which getRequiredConverters lists.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    override fun availabilityFor(localDate: LocalDate): Flow<Availability> {
        // ISO dates compare as text in date order, so start_date <= ? finds the limits started by
        // then. count(*) always yields one row, holding 0 or 1.
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM nutrition_limit WHERE start_date <= ?", 1)
        statement.bindString(1, dateConverter.value.formatLocalDate(localDate))
        return CoroutinesRoom.createFlow(db, false, arrayOf("nutrition_limit"), object : Callable<Availability> {
            override fun call(): Availability {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.macros.Availability>.")
                    }
                    return if (cursor.getInt(0) != 0) Availability.Available else Availability.Unavailable
                } finally {
                    cursor.close()
                }
            }

            // Every emission reuses the bound statement, so it is released only with the callable.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun bribeRexFor(localDate: LocalDate): Flow<MacrosAmounts?> {
        // The latest limit starting on or before the date; no row before the first limit.
        val statement = RoomSQLiteQuery.acquire(
            "SELECT calories, protein, carbs, fats FROM nutrition_limit WHERE start_date <= ? ORDER BY start_date DESC LIMIT 1",
            1,
        )
        statement.bindString(1, dateConverter.value.formatLocalDate(localDate))
        return CoroutinesRoom.createFlow(db, false, arrayOf("nutrition_limit"), object : Callable<MacrosAmounts?> {
            override fun call(): MacrosAmounts? {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    val caloriesColumn = getColumnIndexOrThrow(cursor, "calories")
                    val proteinColumn = getColumnIndexOrThrow(cursor, "protein")
                    val carbsColumn = getColumnIndexOrThrow(cursor, "carbs")
                    val fatsColumn = getColumnIndexOrThrow(cursor, "fats")
                    if (!cursor.moveToFirst()) {
                        return null
                    }
                    return MacrosAmounts.Dto(
                        caloriesTotal = cursor.getFloat(caloriesColumn),
                        proteinAmount = cursor.getFloat(proteinColumn),
                        carbsAmount = cursor.getFloat(carbsColumn),
                        fatsAmount = cursor.getFloat(fatsColumn),
                    )
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    companion object {
        /** Type converters this DAO needs from the database. */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
