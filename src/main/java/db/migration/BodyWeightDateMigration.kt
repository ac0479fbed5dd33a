/*
 * After Room's automatic migration, rewrites added_date on every body_weight row from epoch
 * milliseconds to a date string.
 */
package db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class BodyWeightDateMigration : AutoMigrationSpec {
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        super.onPostMigrate(db)
        // Turns millisecond timestamps into ISO date strings
        db.execSQL(
            "UPDATE body_weight SET added_date = date(added_date / 1000, 'unixepoch')"
        )

    }
}
