/*
 * After Room's automatic migration, sends SQLite's full-text 'rebuild' command to food_item_fts to
 * regenerate its index.
 */
package db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class FoodItemFtsRebuildMigration : AutoMigrationSpec {
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        super.onPostMigrate(db)

        db.execSQL("""INSERT INTO food_item_fts(food_item_fts) VALUES('rebuild')""")
    }
}
