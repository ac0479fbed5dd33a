/*
 * Implements SearchTermRecordDao over Room. The init block builds a deletion adapter and an
 * upsertion adapter that pairs an insert with an update. upsert and delete each run their adapter
 * inside a write transaction. getSearchTerms turns one reusable SELECT into a Flow that Room
 * re-runs whenever food_item_search_term is invalidated, with dates passing through the lazily
 * fetched IsoDateConverter both ways.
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
import app.database.migrations.IsoDateConverter
import app.search.state.SearchInput
import fooditem.dto.SearchTermRecordDto
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime

/**
 * Room access for food_item_search_term. search_term is the primary key; search_date is ISO text
 * written and read through the database's IsoDateConverter, so stored dates sort in time order.
 */
public class SearchTermRecordDao_Impl(
  __db: RoomDatabase,
) : SearchTermRecordDao {
  private val __db: RoomDatabase

  /**
   * Fetched from the database on first use. checkNotNull throws IllegalStateException if the
   * database was built without an IsoDateConverter, which getRequiredConverters declares as
   * required.
   */
  private val __isoDateConverter: IsoDateConverter by lazy {
    val _dao_IsoDateConverter: IsoDateConverter? = __db.getTypeConverter(IsoDateConverter::class.java)
    checkNotNull(_dao_IsoDateConverter)
  }

  /**
   * Binds only the term, so a delete matches the row whatever its stored date; the count of
   * deleted rows that handle returns is not used.
   */
  private val __deletionAdapterOfSearchTermRecordDto: EntityDeletionOrUpdateAdapter<SearchTermRecordDto>

  /**
   * Inserts the term; when the term is already stored, the conflict on search_term hands the record
   * to the update, which writes the new date.
   */
  private val __upsertionAdapterOfSearchTermRecordDto: EntityUpsertionAdapter<SearchTermRecordDto>

  /**
   * The adapters read __isoDateConverter only inside bind, so the lazy lookup runs at the first
   * upsert, not while this object is built.
   */
  init {
    this.__db = __db
    this.__deletionAdapterOfSearchTermRecordDto = object :
        EntityDeletionOrUpdateAdapter<SearchTermRecordDto>(__db) {
      protected override fun createQuery(): String =
          "DELETE FROM `food_item_search_term` WHERE `search_term` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SearchTermRecordDto) {
        statement.bindString(1, entity.query.value)
      }
    }
    this.__upsertionAdapterOfSearchTermRecordDto = EntityUpsertionAdapter<SearchTermRecordDto>(object :
        EntityInsertionAdapter<SearchTermRecordDto>(__db) {
      protected override fun createQuery(): String =
          "INSERT INTO `food_item_search_term` (`search_date`,`search_term`) VALUES (?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SearchTermRecordDto) {
        // Parameter order follows the column list: the formatted date fills the first placeholder
        // and the term the second.
        val _tmp: String = __isoDateConverter.formatLocalDateTime(entity.options)
        statement.bindString(1, _tmp)
        statement.bindString(2, entity.query.value)
      }
    }, object : EntityDeletionOrUpdateAdapter<SearchTermRecordDto>(__db) {
      protected override fun createQuery(): String =
          "UPDATE `food_item_search_term` SET `search_date` = ?,`search_term` = ? WHERE `search_term` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: SearchTermRecordDto) {
        val _tmp: String = __isoDateConverter.formatLocalDateTime(entity.options)
        statement.bindString(1, _tmp)
        statement.bindString(2, entity.query.value)
        // The third placeholder is the WHERE key, so the row found by the term is rewritten with
        // the same term and the new date.
        statement.bindString(3, entity.query.value)
      }
    })
  }

  /**
   * setTransactionSuccessful is reached only if the upsert doesn't throw, so endTransaction in
   * finally rolls back a failed write and the exception reaches the caller.
   */
  public override suspend fun upsert(searchTermRecordDto: SearchTermRecordDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __upsertionAdapterOfSearchTermRecordDto.upsert(searchTermRecordDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun delete(searchTermRecordDto: SearchTermRecordDto): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __deletionAdapterOfSearchTermRecordDto.handle(searchTermRecordDto)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Ties on search_date fall back to the term, so the order is stable between emissions.
   */
  public override fun getSearchTerms(): Flow<List<SearchInput>> {
    val _sql: String =
        "SELECT * FROM food_item_search_term ORDER BY search_date DESC, search_term"
    // Acquired once per Flow and reused for every re-query; it has no placeholders, hence zero
    // arguments.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // false runs the read outside a transaction; each invalidation of the named table runs call
    // again and emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("food_item_search_term"), object :
        Callable<List<SearchInput>> {
      public override fun call(): List<SearchInput> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indexes are looked up once per query; a missing column throws
          // IllegalArgumentException instead of reading a wrong index.
          val _cursorIndexOfSearchDate: Int = getColumnIndexOrThrow(_cursor, "search_date")
          val _cursorIndexOfSearchTerm: Int = getColumnIndexOrThrow(_cursor, "search_term")
          val _result: MutableList<SearchInput> = ArrayList<SearchInput>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _tmpSearchTerm: SearchTermRecordDto.SearchTerm =
                SearchTermRecordDto.SearchTerm(_cursor.getString(_cursorIndexOfSearchTerm))
            val _tmpSearchDate: LocalDateTime =
                __isoDateConverter.parseLocalDateTime(_cursor.getString(_cursorIndexOfSearchDate))
            val _item: SearchTermRecordDto = SearchTermRecordDto(_tmpSearchTerm, _tmpSearchDate)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closed on every path, including a throw while reading a row.
          _cursor.close()
        }
      }

      // The statement is shared by every emission, so it goes back to Room's pool only when this
      // Callable is finalized.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Lists the converter this DAO fetches from the database, so the database can check it was
   * registered.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = listOf(IsoDateConverter::class.java)
  }
}
