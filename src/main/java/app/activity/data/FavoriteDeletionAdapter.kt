/*
 * Builds the DELETE that removes one favorite by activity_id. bind puts the wrapped Long into the
 * single placeholder. The DAO's deleteFavorite runs it inside a transaction.
 */
package app.activity.data

import androidx.room.EntityDeletionOrUpdateAdapter as EntityDeletionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

class FavoriteDeletionAdapter internal constructor(
    db: RoomDatabase,
) : EntityDeletionAdapter<ActivityFavoriteDto>(db) {
    override fun createQuery(): String = "DELETE FROM `activity_favorite` WHERE `activity_id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: ActivityFavoriteDto) {
        statement.bindLong(1, entity.value)
    }
}
