package bodyweight.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.bodyweight.dto2.BodyWeightDerivedDto
import app.bodyweight.dto2.BodyWeightDto
import app.bodyweight.entity.BodyWeightEntity.WeightValue
import app.database.migrations.IsoDateConverter
import com.talvitra.bodyweight.BodyWeight
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Room DAO over body_weight. Both reads are flows that run again whenever body_weight changes.
 */
class BodyWeightDao_Impl(
    __db: RoomDatabase,
) : BodyWeightDao {
    private val db: RoomDatabase = __db

    /**
     * Fetched on first use; checkNotNull throws if the database was built without an
     * IsoDateConverter, which getRequiredConverters lists.
     */
    private val dateConverter: Lazy<IsoDateConverter> = lazy {
        checkNotNull(db.getTypeConverter(IsoDateConverter::class.java))
    }

    override fun observeEntriesOnDate(
        localDate: LocalDate,
        weightDefault: BodyWeight.Weight,
    ): Flow<List<BodyWeightDerivedDto>> {
        // The delta is taken against the latest reading dated strictly before localDate, so a
        // reading on localDate itself is never the baseline. Without an earlier reading the delta
        // is NULL and comes out as 0 with UNDEFINED. The outer query always yields one row.
        val statement = RoomSQLiteQuery.acquire(
            """
            SELECT
                weight,
                added_date,
                COALESCE(weight_delta, 0) AS weight_delta,
                CASE
                    WHEN weight_delta IS NULL THEN 'UNDEFINED'
                    WHEN weight_delta > 0 THEN 'GAIN'
                    WHEN weight_delta < 0 THEN 'LOSE'
                    ELSE 'UNCHANGED'
                END AS weight_change_status
            FROM (
                SELECT
                    ? AS weight,
                    ? AS added_date,
                    ? - (
                        SELECT weight
                        FROM body_weight
                        WHERE added_date < ?
                        ORDER BY added_date DESC
                        LIMIT 1) AS weight_delta
            )
            """,
            4,
        )
        // Bind order follows the placeholders: weight, date, weight again for the subtraction,
        // date again as the bound of the earlier reading.
        val weight = weightDefault.value.toDouble()
        val date = dateConverter.value.formatLocalDate(localDate)
        statement.bindDouble(1, weight)
        statement.bindString(2, date)
        statement.bindDouble(3, weight)
        statement.bindString(4, date)
        return CoroutinesRoom.createFlow(db, false, arrayOf("body_weight"), object : Callable<List<BodyWeightDerivedDto>> {
            override fun call(): List<BodyWeightDerivedDto> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    val result = ArrayList<BodyWeightDerivedDto>(cursor.count)
                    while (cursor.moveToNext()) {
                        // Columns follow the outer SELECT: 0 weight, 1 added_date, 2 delta, 3 status.
                        val bodyWeight = BodyWeightDto(
                            weight = BodyWeightDto.WeightDto(cursor.getFloat(0)),
                            localDate = dateConverter.value.parseLocalDate(cursor.getString(1)),
                        )
                        result.add(
                            BodyWeightDerivedDto(
                                bodyWeight = bodyWeight,
                                weightChange = BodyWeightDerivedDto.WeightChangeDto(cursor.getFloat(2)),
                                status = cursor.getString(3).toStatus(),
                            )
                        )
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            // The flow reruns call() with the same bound statement, so it is released only once
            // the callable is collected.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun observeHistoryByWeight(
        localDate: LocalDate,
        weightDefault: BodyWeight.Weight,
    ): Flow<List<WeightValue>> {
        // The OR adds the earliest reading, so a date before every reading still yields the first
        // recorded weight. On an empty table the subquery is NULL and COALESCE falls back to the
        // bound weight.
        val statement = RoomSQLiteQuery.acquire(
            """
            SELECT
                COALESCE((
                    SELECT weight
                    FROM body_weight
                    WHERE added_date <= ?
                    OR added_date = (SELECT MIN(added_date) FROM body_weight)
                    ORDER BY added_date DESC
                    LIMIT 1), ?) AS weight
            """,
            2,
        )
        statement.bindString(1, dateConverter.value.formatLocalDate(localDate))
        statement.bindDouble(2, weightDefault.value.toDouble())
        return CoroutinesRoom.createFlow(db, false, arrayOf("body_weight"), object : Callable<List<WeightValue>> {
            override fun call(): List<WeightValue> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    val result = ArrayList<WeightValue>(cursor.count)
                    while (cursor.moveToNext()) {
                        result.add(WeightValue(cursor.getFloat(0)))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            protected fun finalize() {
                statement.release()
            }
        })
    }

    /**
     * Accepts exactly the labels the CASE expression produces; any other text throws.
     */
    private fun String.toStatus(): BodyWeight.Weight.Change.Status = when (this) {
        "GAIN" -> BodyWeight.Weight.Change.Status.GAIN
        "LOSE" -> BodyWeight.Weight.Change.Status.LOSE
        "UNCHANGED" -> BodyWeight.Weight.Change.Status.UNCHANGED
        "UNDEFINED" -> BodyWeight.Weight.Change.Status.UNDEFINED
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $this")
    }

    companion object {
        /** Type converters this DAO needs from the database. */
        fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
    }
}
