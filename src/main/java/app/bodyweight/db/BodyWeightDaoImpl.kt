/*
 * Reads and writes body weight entries in the body_weight table through a RoomDatabase, with
 * hand-written SQL and cursor mapping. Writes go through three statement adapters, each run inside
 * its own explicit transaction. One-shot reads acquire a pooled query, run it once and release it
 * in a finally block. Observing reads return a Flow that re-runs the same bound query whenever a
 * listed table changes, so their query is released only when the callable is finalized. Dates are
 * stored as text produced by the shared lazy IsoDateConverter, and that same converter parses them
 * back from every cursor.
 */
package app.bodyweight.db

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.datetime.LocalDate
import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import weight.WeightAvailability as Availability
import app.bodyweight.db.BodyWeightMapper.idValue
import app.bodyweight.db.BodyWeightMapper.isAvailable
import app.bodyweight.db.BodyWeightMapper.weightValue
import app.bodyweight.dto2.BodyWeightDerivedDto
import app.bodyweight.dto2.BodyWeightDto
import app.bodyweight.dto2.BodyWeightIdDerivedDto
import app.bodyweight.dto2.BodyWeightIdDto
import app.bodyweight.dto2.PresenceDto
import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.entity.BodyWeightEntity.BodyWeightTimestamp
import app.bodyweight.entity.BodyWeightEntity.WeightValue
import app.bodyweight.entity.BodyWeightWithId
import app.database.migrations.IsoDateConverter
import com.talvitra.bodyweight.BodyWeight.BodyWeightId
import com.talvitra.bodyweight.BodyWeight.Weight
import java.time.DayOfWeek
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Implements BodyWeightRepository directly on top of the given RoomDatabase; every query, adapter
 * and the lazy converter go through this one database instance.
 */
@Suppress("unchecked_cast")
class BodyWeightDaoImpl(
  private val database: RoomDatabase
) : BodyWeightRepository {

  /**
   * The converter is fetched on first use rather than at construction. checkNotNull throws
   * IllegalStateException if database.getTypeConverter returns null for it, which is why requiredTypeConverters
   * lists this class.
   */
  private val converters: Lazy<IsoDateConverter> = lazy {
    checkNotNull(database.getTypeConverter(IsoDateConverter::class.java))
  }

  /**
   * Each adapter compiles its SQL from createQuery and reuses that statement, so one instance per
   * DAO is enough for every write.
   */
  private val insertAdapter: EntityInsertionAdapter<BodyWeightEntity> = BodyWeightInsertAdapter(database)
  /**
   * The delete adapter only needs the row id, which BodyWeightTimestamp carries as its value.
   */
  private val deleteAdapter: EntityDeletionOrUpdateAdapter<BodyWeightTimestamp> = BodyWeightDeleteAdapter(database)
  /**
   * The update adapter takes the id alongside the entity, because BodyWeightEntity itself carries
   * only a date and a weight.
   */
  private val updateAdapter: EntityDeletionOrUpdateAdapter<BodyWeightWithId> = BodyWeightUpdateAdapter(database)

  /**
   * Inserts one entry and returns the rowid that SQLite assigned; the id column is left out of the
   * INSERT, so the caller cannot choose it.
   */
  override suspend fun saveBodyWeight(bodyWeight: BodyWeightEntity): Long =
    CoroutinesRoom.execute(database, true, object : Callable<Long> {
      override fun call(): Long {
        // setTransactionSuccessful() is reached only if the insert returned without throwing. endTransaction() sits in finally and
        // runs either way.
        database.beginTransaction()
        try {
          // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
          // insert back and the exception reaches the caller.
          val id = insertAdapter.insertAndReturnId(bodyWeight)
          database.setTransactionSuccessful()
          return id
        } finally {
          database.endTransaction()
        }
      }
    })

  /**
   * Rewrites the date and weight of the row whose id matches; handle returns the number of rows it
   * changed, which is discarded here, so an unknown id changes nothing and raises no error.
   */
  override suspend fun updateBodyWeight(bodyWeightWithId: BodyWeightWithId) {
    CoroutinesRoom.execute(database, true, object : Callable<Unit> {
      override fun call() {
        database.beginTransaction()
        try {
          updateAdapter.handle(bodyWeightWithId)
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
    })
  }

  /**
   * Deletes the row with this id; when no row has it, the DELETE simply affects zero rows.
   */
  override suspend fun deleteBodyWeight(id: Long) {
    CoroutinesRoom.execute(database, true, object : Callable<Unit> {
      override fun call() {
        database.beginTransaction()
        try {
          deleteAdapter.handle(BodyWeightTimestamp(id))
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      }
    })
  }

  /**
   * Returns the weight and date of every entry that no body_weight_fitbit row points at, as a
   * one-shot read with no ORDER BY.
   */
  override suspend fun getAllBodyWeights(): List<BodyWeightEntity> {
    val sql = """
    SELECT
        `weight`,
        `added_date`
    FROM (
        SELECT *
        FROM body_weight
        WHERE id NOT IN (
            SELECT body_weight_id
            FROM body_weight_fitbit
        )
    )
  """

    // The zero is the number of bind arguments; the pooled query is released in the finally block
    // below because this read runs only once.
    val statement = RoomSQLiteQuery.acquire(sql, 0)
    val signal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(database, false, signal, object : Callable<List<BodyWeightEntity>> {
      override fun call(): List<BodyWeightEntity> {
        // The outer SELECT fixes the column order, so index 0 is weight and index 1 is added_date.
        val cursor: Cursor = query(database, statement, false, null)
        try {
          // cursor.count presizes the list to exactly the number of rows.
          val list = ArrayList<BodyWeightEntity>(cursor.count)
          while (cursor.moveToNext()) {
            val localDate = cursor.getString(1)
            list.add(
              BodyWeightEntity(
                localDate = converters.value.parseLocalDate(localDate),
                weight = WeightValue(cursor.getFloat(0))
              )
            )
          }
          return list
        } finally {
          cursor.close()
          statement.release()
        }
      }
    })
  }

  /**
   * Emits at most one weight: the entry with the latest added_date, with the larger id breaking
   * ties on the same date; the list is empty when the table is empty.
   */
  override fun observeAllHistory(): Flow<List<WeightValue>> {
    val sql = """
    SELECT
        `weight`
    FROM (
        SELECT *
        FROM body_weight
        ORDER BY added_date DESC, id DESC
        LIMIT 1
    )
  """

    val statement = RoomSQLiteQuery.acquire(sql, 0)
    // Room re-runs call() whenever body_weight is invalidated, so the same bound statement must
    // stay alive across runs.
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<List<WeightValue>> {
      override fun call(): List<WeightValue> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<WeightValue>(cursor.count)
          while (cursor.moveToNext()) {
            list.add(WeightValue(cursor.getFloat(0)))
          }
          return list
        } finally {
          cursor.close()
        }
      }

      // Releases the pooled query once the callable is garbage-collected.
      protected fun finalize() {
        statement.release()
      }
    })
  }

  /**
   * Emits the weight of the latest entry dated on or before localDate. When every entry is later
   * than localDate, the OR branch still matches the earliest-dated rows, so the earliest weight is
   * returned. Only an empty table leaves the subquery NULL, and COALESCE then returns the bound
   * weight. For example, with entries on the 3rd (70.0) and the 5th (71.0), asking for the 4th
   * gives 70.0, and asking for the 1st also gives 70.0.
   */
  override fun observeHistoryByWeight(
    localDate: LocalDate,
    weight: Weight
  ): Flow<List<WeightValue>> {

    val sql = """
    SELECT
        COALESCE((
            SELECT weight
            FROM body_weight
            WHERE added_date <= ?
            OR added_date = (SELECT MIN(added_date) FROM body_weight)
            ORDER BY added_date DESC
            LIMIT 1), ?) AS weight
    """

    // Two placeholders, bound in SQL order: the date for the comparison, then the fallback weight.
    val statement = RoomSQLiteQuery.acquire(sql, 2)
    statement.bindString(1, converters.value.formatLocalDate(localDate))
    statement.bindDouble(2, weightValue(weight))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<List<WeightValue>> {
      override fun call(): List<WeightValue> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<WeightValue>(cursor.count)
          while (cursor.moveToNext()) {
            list.add(WeightValue(cursor.getFloat(0)))
          }
          return list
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
   * Emits the stored weight of the row with this id, or an empty list when no row has it.
   */
  override fun observeHistoryById(bodyWeightId: BodyWeightId): Flow<List<WeightValue>> {

    val sql = """
            SELECT weight
            FROM body_weight
            WHERE id = ?
            LIMIT 1
        """

    val statement = RoomSQLiteQuery.acquire(sql, 1)
    statement.bindLong(1, idValue(bodyWeightId))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<List<WeightValue>> {
      override fun call(): List<WeightValue> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<WeightValue>(cursor.count)
          while (cursor.moveToNext()) {
            list.add(WeightValue(cursor.getFloat(0)))
          }
          return list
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
   * Builds one synthetic row from the given weight and date without reading a stored row for that
   * date. The delta is the given weight minus the weight of the latest entry strictly before
   * localDate. For example, 70.5 against a previous 71.0 gives -0.5 and LOSE. With no earlier
   * entry the delta is NULL, so it is reported as 0 with status UNDEFINED.
   */
  override fun observeEntriesOnDate(
    localDate: LocalDate,
    weight: Weight
  ): Flow<List<BodyWeightDerivedDto>> {
    val sql = """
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
        LIMIT 1
      )
  """

    // The four placeholders appear in SQL order as weight, date, weight for the subtraction, and
    // date for the strictly-earlier filter, so the weight and the date are each bound twice.
    val statement = RoomSQLiteQuery.acquire(sql, 4)
    statement.bindDouble(1, weightValue(weight))
    statement.bindString(2, converters.value.formatLocalDate(localDate))
    statement.bindDouble(3, weightValue(weight))
    statement.bindString(4, converters.value.formatLocalDate(localDate))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<List<BodyWeightDerivedDto>> {
      override fun call(): List<BodyWeightDerivedDto> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<BodyWeightDerivedDto>(cursor.count)
          while (cursor.moveToNext()) {
            // Column order is weight 0, added_date 1, weight_delta 2, weight_change_status 3; the
            // status text comes from the SQL CASE and is turned into the enum by mapStatus.
            val status = cursor.getString(3).mapStatus()
            val date = converters.value.parseLocalDate(isoLocalDate = cursor.getString(1))
            val weightDto = BodyWeightDto.WeightDto(cursor.getFloat(0))
            list.add(
              BodyWeightDerivedDto(
                bodyWeight = BodyWeightDto(
                  weight = weightDto,
                  localDate = date
                ),
                weightChange = BodyWeightDerivedDto.WeightChangeDto(cursor.getFloat(2)),
                status = status
              )
            )
          }
          return list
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
   * Emits at most one entry: the latest one dated on or before upperBound, together with its delta
   * against the latest entry dated strictly earlier. Date comparisons here and in the other
   * queries compare the stored text, so they follow the converter's string format.
   */
  override fun observeEntriesBefore(upperBound: LocalDate): Flow<List<BodyWeightIdDerivedDto>> {

    val sql = """
            SELECT
                id,
                weight,
                added_date,
                COALESCE(weight_delta, 0) AS weight_delta,
                CASE
                    WHEN weight_delta IS NULL THEN 'UNDEFINED'
                    WHEN weight_delta > 0 THEN 'GAIN'
                    WHEN weight_delta < 0 THEN 'LOSE'
                    ELSE 'UNCHANGED'
                END AS weight_change_status,
                is_fitbit_referenced
            FROM (
                SELECT
                    Q1.id AS id,
                    Q1.weight AS weight,
                    Q1.added_date AS added_date,
                    Q1.weight - (
                        SELECT Q2.weight
                        FROM body_weight Q2
                        WHERE Q2.added_date < Q1.added_date
                        ORDER BY Q2.added_date DESC
                        LIMIT 1
                    ) AS weight_delta,
                    Q1.id IN (
                        SELECT body_weight_id
                        FROM body_weight_fitbit
                    ) AS is_fitbit_referenced
                FROM body_weight Q1
                WHERE Q1.added_date <= ?
                ORDER BY Q1.added_date DESC
                LIMIT 1
            )
        """

    // One placeholder, the inclusive upper bound for Q1.added_date.
    val statement = RoomSQLiteQuery.acquire(sql, 1)
    statement.bindString(1, converters.value.formatLocalDate(upperBound))
    // Both tables are observed because is_fitbit_referenced changes when body_weight_fitbit
    // changes, even if body_weight does not.
    return CoroutinesRoom.createFlow(
      database,
      false,
      arrayOf("body_weight", "body_weight_fitbit"),
      object : Callable<List<BodyWeightIdDerivedDto>> {
        override fun call(): List<BodyWeightIdDerivedDto> {
          val cursor: Cursor = query(database, statement, false, null)
          try {
            val list = ArrayList<BodyWeightIdDerivedDto>(cursor.count)
            while (cursor.moveToNext()) {
              // Column order is id 0, weight 1, added_date 2, weight_delta 3, status 4,
              // is_fitbit_referenced 5.
              val status = cursor.getString(4).mapStatus()
              // SQLite returns the IN test as the integer 0 or 1, so any nonzero value means a
              // body_weight_fitbit row points at this id.
              val isReferencedFromFitbit = cursor.getInt(5) != 0
              val id = BodyWeightIdDto.IdDto(value = cursor.getLong(0))
              val date = converters.value.parseLocalDate(isoLocalDate = cursor.getString(2))
              val weightDto = BodyWeightDto.WeightDto(cursor.getFloat(1))
              list.add(
                BodyWeightIdDerivedDto(
                  bodyWeight = BodyWeightIdDto(
                    bodyWeight = BodyWeightDto(
                      weight = weightDto,
                      localDate = date
                    ),
                    id = id,
                  ),
                  weightChange = BodyWeightIdDerivedDto.WeightChangeIdDto(cursor.getFloat(3)),
                  status = status,
                  isFitbitReferenced = isReferencedFromFitbit
                )
              )
            }
            return list
          } finally {
            cursor.close()
          }
        }

        protected fun finalize() {
          statement.release()
        }
      }
    )
  }

  /**
   * Looks up the row by id but reports the given weight in place of the stored one, and computes
   * the delta from that given weight. This previews how an edited weight would compare with the
   * entry before it. An unknown id yields an empty list.
   */
  override fun observeEntriesByWeight(
    bodyWeightId: BodyWeightId,
    weight: Weight
  ): Flow<List<BodyWeightIdDerivedDto>> {

    val sql = """
            SELECT
                id,
                weight,
                added_date,
                COALESCE(weight_delta, 0) AS weight_delta,
                CASE
                    WHEN weight_delta IS NULL THEN 'UNDEFINED'
                    WHEN weight_delta > 0 THEN 'GAIN'
                    WHEN weight_delta < 0 THEN 'LOSE'
                    ELSE 'UNCHANGED'
                END AS weight_change_status,
                is_fitbit_referenced
            FROM (
                SELECT
                    Q1.id AS id,
                    ? AS weight,
                    Q1.added_date AS added_date,
                    ? - (
                        SELECT Q2.weight
                        FROM body_weight Q2
                        WHERE Q2.added_date < Q1.added_date
                        ORDER BY Q2.added_date DESC
                        LIMIT 1
                    ) AS weight_delta,
                    Q1.id IN (
                        SELECT body_weight_id
                        FROM body_weight_fitbit
                    ) AS is_fitbit_referenced
                FROM body_weight Q1
                WHERE Q1.id = ?
                LIMIT 1
            )
        """

    // The placeholders are bound in SQL order: the reported weight, the weight used in the
    // subtraction, then the id filter.
    val statement = RoomSQLiteQuery.acquire(sql, 3)
    statement.bindDouble(1, weightValue(weight))
    statement.bindDouble(2, weightValue(weight))
    statement.bindLong(3, idValue(bodyWeightId))
    return CoroutinesRoom.createFlow(
      database,
      false,
      arrayOf("body_weight", "body_weight_fitbit"),
      object : Callable<List<BodyWeightIdDerivedDto>> {
        override fun call(): List<BodyWeightIdDerivedDto> {
          val cursor: Cursor = query(database, statement, false, null)
          try {
            val list = ArrayList<BodyWeightIdDerivedDto>(cursor.count)
            while (cursor.moveToNext()) {
              val status = cursor.getString(4).mapStatus()
              val isReferencedFromFitbit = cursor.getInt(5) != 0
              val id = BodyWeightIdDto.IdDto(value = cursor.getLong(0))
              val date = converters.value.parseLocalDate(isoLocalDate = cursor.getString(2))
              val weightDto = BodyWeightDto.WeightDto(cursor.getFloat(1))
              list.add(
                BodyWeightIdDerivedDto(
                  bodyWeight = BodyWeightIdDto(
                    bodyWeight = BodyWeightDto(
                      weight = weightDto,
                      localDate = date
                    ),
                    id = id,
                  ),
                  weightChange = BodyWeightIdDerivedDto.WeightChangeIdDto(cursor.getFloat(3)),
                  status = status,
                  isFitbitReferenced = isReferencedFromFitbit
                )
              )
            }
            return list
          } finally {
            cursor.close()
          }
        }

        protected fun finalize() {
          statement.release()
        }
      }
    )
  }

  /**
   * BETWEEN includes both endpoints, so entries on startDate and on endDate are both returned,
   * oldest first; a startDate later than endDate matches nothing.
   */
  override fun observeBodyWeightsBetween(
    startDate: LocalDate,
    endDate: LocalDate
  ): Flow<List<BodyWeightEntity>> {
    val sql = "SELECT weight, added_date FROM body_weight WHERE added_date BETWEEN ? AND ? ORDER BY added_date"

    val statement = RoomSQLiteQuery.acquire(sql, 2)
    statement.bindString(1, converters.value.formatLocalDate(startDate))
    statement.bindString(2, converters.value.formatLocalDate(endDate))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<List<BodyWeightEntity>> {
      override fun call(): List<BodyWeightEntity> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<BodyWeightEntity>(cursor.count)
          while (cursor.moveToNext()) {
            list.add(
              BodyWeightEntity(
                localDate = converters.value.parseLocalDate(cursor.getString(1)),
                weight = WeightValue(cursor.getFloat(0))
              )
            )
          }
          return list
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
   * Returns the ids of every entry on exactly this date, or an empty list when there are none.
   */
  override suspend fun getDailyBodyWeights(localDate: LocalDate): List<BodyWeightTimestamp> {
    val sql = "SELECT id FROM body_weight WHERE added_date = ?"

    val statement = RoomSQLiteQuery.acquire(sql, 1)
    statement.bindString(1, converters.value.formatLocalDate(localDate))
    val signal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(database, false, signal, object : Callable<List<BodyWeightTimestamp>> {
      override fun call(): List<BodyWeightTimestamp> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<BodyWeightTimestamp>(cursor.count)
          while (cursor.moveToNext()) {
            list.add(BodyWeightTimestamp(cursor.getLong(0)))
          }
          return list
        } finally {
          cursor.close()
          // This read is not observed, so the statement is released as soon as the cursor is
          // closed.
          statement.release()
        }
      }
    })
  }

  /**
   * Emits every entry dated on or before the bound, oldest first, re-emitting whenever body_weight
   * changes.
   */
  override fun observeWeightsUpTo(upperBoundInclusive: LocalDate): Flow<List<BodyWeightEntity>> {
    val sql = "SELECT weight, added_date FROM body_weight WHERE added_date <= ? ORDER BY added_date"

    val statement = RoomSQLiteQuery.acquire(sql, 1)
    statement.bindString(1, converters.value.formatLocalDate(upperBoundInclusive))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<List<BodyWeightEntity>> {
      override fun call(): List<BodyWeightEntity> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          val list = ArrayList<BodyWeightEntity>(cursor.count)
          while (cursor.moveToNext()) {
            list.add(
              BodyWeightEntity(
                localDate = converters.value.parseLocalDate(cursor.getString(1)),
                weight = WeightValue(cursor.getFloat(0))
              )
            )
          }
          return list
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
   * Emits every entry, newest date first, each with its delta against the latest entry dated
   * strictly before it. The first entry ever recorded has no earlier row, so its delta is 0 with
   * status UNDEFINED. The correlated subquery runs once per row, and there is no LIMIT.
   */
  override fun observeLatestEntries(): Flow<List<BodyWeightIdDerivedDto>> {
    val sql = """
            SELECT
                id,
                weight,
                added_date,
                COALESCE(weight_delta, 0) AS weight_delta,
                CASE
                    WHEN weight_delta IS NULL THEN 'UNDEFINED'
                    WHEN weight_delta > 0 THEN 'GAIN'
                    WHEN weight_delta < 0 THEN 'LOSE'
                    ELSE 'UNCHANGED'
                END AS weight_change_status,
                is_fitbit_referenced
            FROM (
                SELECT
                    Q1.id AS id,
                    Q1.weight AS weight,
                    Q1.added_date AS added_date,
                    Q1.weight - (
                        SELECT Q2.weight
                        FROM body_weight Q2
                        WHERE Q2.added_date < Q1.added_date
                        ORDER BY Q2.added_date DESC
                        LIMIT 1
                    ) AS weight_delta,
                    Q1.id IN (
                        SELECT body_weight_id
                        FROM body_weight_fitbit
                    ) AS is_fitbit_referenced
                FROM body_weight Q1
                ORDER BY Q1.added_date DESC
            )
        """

    val statement = RoomSQLiteQuery.acquire(sql, 0)
    return CoroutinesRoom.createFlow(
      database,
      false,
      arrayOf("body_weight", "body_weight_fitbit"),
      object : Callable<List<BodyWeightIdDerivedDto>> {
        override fun call(): List<BodyWeightIdDerivedDto> {
          val cursor: Cursor = query(database, statement, false, null)
          try {
            val list = ArrayList<BodyWeightIdDerivedDto>(cursor.count)
            while (cursor.moveToNext()) {
              val status = cursor.getString(4).mapStatus()
              val isReferencedFromFitbit = cursor.getInt(5) != 0
              val id = BodyWeightIdDto.IdDto(value = cursor.getLong(0))
              val date = converters.value.parseLocalDate(isoLocalDate = cursor.getString(2))
              val weightDto = BodyWeightDto.WeightDto(cursor.getFloat(1))
              list.add(
                BodyWeightIdDerivedDto(
                  bodyWeight = BodyWeightIdDto(
                    bodyWeight = BodyWeightDto(
                      weight = weightDto,
                      localDate = date
                    ),
                    id = id,
                  ),
                  weightChange = BodyWeightIdDerivedDto.WeightChangeIdDto(cursor.getFloat(3)),
                  status = status,
                  isFitbitReferenced = isReferencedFromFitbit
                )
              )
            }
            return list
          } finally {
            cursor.close()
          }
        }

        protected fun finalize() {
          statement.release()
        }
      }
    )
  }

  /**
   * Emits whether body_weight holds any row, converted into a WeightAvailability by isAvailable.
   */
  override fun observeAvailability(): Flow<Availability> {
    val sql = "SELECT count(*) > 0 FROM body_weight"

    val statement = RoomSQLiteQuery.acquire(sql, 0)
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<Availability> {
      override fun call(): Availability {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          // An aggregate query without GROUP BY always returns exactly one row, so this branch is
          // a guard for a non-nullable result.
          if (!cursor.moveToFirst()) {
            throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.bodyweight.availability.Availability>.")
          }
          return isAvailable(cursor.getInt(0) != 0)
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
   * Same as observeAvailability, restricted to entries on exactly this date.
   */
  override fun observeAvailabilityOn(localDate: LocalDate): Flow<Availability> {
    val sql = "SELECT count(*) > 0 FROM body_weight WHERE added_date = ?"

    val statement = RoomSQLiteQuery.acquire(sql, 1)
    statement.bindString(1, converters.value.formatLocalDate(isoLocalDate = localDate))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<Availability> {
      override fun call(): Availability {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          if (!cursor.moveToFirst()) {
            throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.talvitra.bodyweight.availability.Availability>.")
          }
          return isAvailable(cursor.getInt(0) != 0)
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
   * Maps each day of the week to a date in the range that has at least one entry. GROUP BY
   * collapses several entries on one date into a single row, and rows arrive oldest first. Across
   * a range longer than a week, the earliest matching date wins for each weekday. For example,
   * Mondays on the 1st and the 8th both present map MONDAY to the 1st.
   */
  override fun observeWeightsByDay(
    startDate: LocalDate,
    endDate: LocalDate
  ): Flow<Map<DayOfWeek, PresenceDto>> {
    val sql = "SELECT added_date FROM body_weight WHERE added_date BETWEEN ? AND ? GROUP BY added_date ORDER BY added_date"

    val statement = RoomSQLiteQuery.acquire(sql, 2)
    statement.bindString(1, converters.value.formatLocalDate(startDate))
    statement.bindString(2, converters.value.formatLocalDate(endDate))
    return CoroutinesRoom.createFlow(database, false, arrayOf("body_weight"), object : Callable<Map<DayOfWeek, PresenceDto>> {
      override fun call(): Map<DayOfWeek, PresenceDto> {
        val cursor: Cursor = query(database, statement, false, null)
        try {
          // The query selects only added_date, so this index is 0, the same column read by
          // cursor.getString(0) below.
          val addedDateIndex = getColumnIndexOrThrow(cursor, "added_date")
          // A LinkedHashMap keeps the keys in the order each weekday is first seen, which is
          // chronological.
          val result = LinkedHashMap<DayOfWeek, PresenceDto>()
          while (cursor.moveToNext()) {
            val dayOfWeek = converters.value.parseDayOfWeek(cursor.getString(addedDateIndex))
            // added_date is the grouped key, so a NULL value here is reported as an error instead
            // of producing a PresenceDto.
            if (cursor.isNull(0)) {
              throw IllegalStateException("The column(s) of the map value object of type '[@androidx.room.MapColumn] PresenceDto' are NULL but the map's value type argument expect it to be NON-NULL")
            }
            val localDate = converters.value.parseLocalDate(isoLocalDate = cursor.getString(0))
            val presence = PresenceDto(localDate = localDate)
            // Only the first date seen for each day of the week is kept.
            if (!result.containsKey(dayOfWeek)) {
              result[dayOfWeek] = presence
            }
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
   * Accepts exactly the four labels produced by the SQL CASE expressions above; any other text
   * throws IllegalArgumentException.
   */
  private fun String.mapStatus(): Weight.Change.Status = when (this) {
    "GAIN" -> Weight.Change.Status.GAIN
    "LOSE" -> Weight.Change.Status.LOSE
    "UNCHANGED" -> Weight.Change.Status.UNCHANGED
    "UNDEFINED" -> Weight.Change.Status.UNDEFINED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $this")
  }

  /**
   * Room specific implementations.
   */
  private inner class BodyWeightInsertAdapter(database: RoomDatabase) :
    EntityInsertionAdapter<BodyWeightEntity>(database) {

    /**
     * Only added_date and weight are inserted; OR ABORT makes a constraint violation throw and
     * undo this statement.
     */
    override fun createQuery(): String = """
    INSERT OR ABORT INTO `body_weight` 
      (
        `added_date`,
        `weight`
      ) VALUES (?,?)
    """.trimIndent()

    override fun bind(statement: SupportSQLiteStatement, entity: BodyWeightEntity) {
      statement.bindString(1, converters.value.formatLocalDate(entity.localDate))

      // The Float weight is widened to Double, because SQLite statements bind only
      // double-precision reals.
      statement.bindDouble(2, entity.weight.value.toDouble())
    }
  }

  private inner class BodyWeightUpdateAdapter(database: RoomDatabase) :
    EntityDeletionOrUpdateAdapter<BodyWeightWithId>(database) {

    /**
     * The same id is bound both to SET id and to WHERE id, so the row keeps its id and only the
     * date and weight change.
     */
    override fun createQuery(): String = """
    UPDATE OR ABORT `body_weight` 
      SET 
        `added_date` = ?,
        `weight` = ?,
        `id` = ? 
    WHERE `id` = ?
    """.trimIndent()

    override fun bind(
      statement: SupportSQLiteStatement,
      entity: BodyWeightWithId
    ) {
      val body = entity.bodyWeight
      statement.bindString(1, converters.value.formatLocalDate(body.localDate))
      statement.bindDouble(2, body.weight.value.toDouble())
      // The third placeholder is the SET value for id.
      statement.bindLong(3, entity.id)

      // The fourth placeholder is the WHERE filter, which selects the row to update.
      statement.bindLong(4, entity.id)
    }
  }

  /**
   * This class is not inner, unlike the other two adapters, because it binds only a Long and needs
   * no converter.
   */
  private class BodyWeightDeleteAdapter(database: RoomDatabase) :
    EntityDeletionOrUpdateAdapter<BodyWeightTimestamp>(database) {

    override fun createQuery(): String = """
      DELETE FROM `body_weight` WHERE `id` = ?
    """.trimIndent()

    override fun bind(
      statement: SupportSQLiteStatement,
      entity: BodyWeightTimestamp
    ) {
      // The single placeholder is the id held in BodyWeightTimestamp.value.
      statement.bindLong(1, entity.value)
    }
  }

  /**
   * Lists the converters that must be registered on the database, since the lazy converters
   * property throws when getTypeConverter finds none.
   */
  companion object {
    /** Type converters this DAO needs from the database. */
    fun requiredTypeConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
  }
}
