/*
 * After Room's automatic migration, inserts one food_item_favorite row for each existing
 * food_item, copying its id into food_item_id.
 */
package db.migration

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class FoodItemFavoriteMigration : AutoMigrationSpec {
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        super.onPostMigrate(db)

        db.execSQL(
            "INSERT INTO food_item_favorite (food_item_id) SELECT id FROM food_item"
        )
    }
}
