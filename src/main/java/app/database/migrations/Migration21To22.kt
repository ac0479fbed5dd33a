package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds food_item_barcode, where FoodItemDao keeps the barcode a food item was created or found
 * under. One barcode names one food item; deleting the food item deletes its barcodes.
 */
class Migration21To22 : Migration(21, 22) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_barcode` (`barcode` TEXT NOT NULL, `food_item_id` INTEGER NOT NULL, PRIMARY KEY(`barcode`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_item_barcode_food_item_id` ON `food_item_barcode` (`food_item_id`)")
    }
}
