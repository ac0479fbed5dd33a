/*
 * After Room's automatic migration, rewrites the timestamp column of every usage_statistics row
 * from epoch milliseconds to a date string.
 */
package db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class UsageStatisticsDateMigration : AutoMigrationSpec {
   override fun onPostMigrate(db: SupportSQLiteDatabase) {
      super.onPostMigrate(db)
      // Turns millisecond timestamps into ISO date strings
      db.execSQL(
         "UPDATE usage_statistics SET timestamp = date(timestamp / 1000, 'unixepoch')"
      )
   }
}
