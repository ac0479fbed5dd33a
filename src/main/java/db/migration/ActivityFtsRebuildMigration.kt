/*
 * Runs after Room's automatic migration and sends SQLite's full-text 'rebuild' command to
 * activity_fts, regenerating its search index.
 */
package db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class ActivityFtsRebuildMigration : AutoMigrationSpec {
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        super.onPostMigrate(db)

        db.execSQL("""INSERT INTO activity_fts(activity_fts) VALUES('rebuild')""")
    }
}
