/*
 * Builds the INSERT that adds one favorite row holding only activity_id. bind fills the single
 * placeholder with the wrapped Long. OR ABORT makes a constraint violation throw and undo this
 * statement.
 */
package app.activity.data

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class FavoriteInsertionAdapter internal constructor(
    db: RoomDatabase,
) : EntityInsertionAdapter<ActivityFavoriteDto>(db) {
    override fun createQuery(): String = "INSERT OR ABORT INTO `activity_favorite` (`activity_id`) VALUES (?)"

    override fun bind(statement: SupportSQLiteStatement, entity: ActivityFavoriteDto) {
        statement.bindLong(1, entity.value)
    }
}
