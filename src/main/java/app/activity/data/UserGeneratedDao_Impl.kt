package app.activity.data

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import java.util.concurrent.Callable

/**
 * Room DAO over the activity_user_generated table.
 */
class UserGeneratedDao_Impl(
    __db: RoomDatabase,
) : UserGeneratedDao {
    private val db: RoomDatabase = __db

    /**
     * OR ABORT makes a second row for the same activity, or one for a missing activity (foreign
     * key), throw instead of replacing anything.
     */
    private val preparedStmtOfInsert: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "INSERT OR ABORT INTO `activity_user_generated` (`activity_id`) VALUES (?)"
    }

    /**
     * Runs inside a write transaction, which joins the caller's transaction when there is one.
     */
    override suspend fun insert(activityId: Long) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                val statement = preparedStmtOfInsert.acquire()
                statement.bindLong(1, activityId)
                try {
                    db.beginTransaction()
                    try {
                        statement.executeInsert()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    preparedStmtOfInsert.release(statement)
                }
            }
        })
    }

    companion object {
        /**
         * No type converters are needed because the only column is a number.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
