/*
 * After Room's automatic migration, rewrites added_date on every meal_entry row from epoch
 * milliseconds to a date string.
 */
package db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class MellaRenDateMigration : AutoMigrationSpec {
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        super.onPostMigrate(db)
        // Turns millisecond timestamps into ISO date strings
        db.execSQL(
            "UPDATE meal_entry SET added_date = date(added_date / 1000, 'unixepoch')"
        )

    }
}
