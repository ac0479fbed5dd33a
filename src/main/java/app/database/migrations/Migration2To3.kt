/*
 * Moves the schema from version 2 to 3 by adding a usage_statistics table. Both version-2 views
 * are dropped first and then recreated with the same SQL they had at version 2.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3 : Migration(2, 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW MellaRenView")
        db.execSQL("DROP VIEW MacroNutrientCalorieView")

        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `usage_statistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)
        """.trimIndent()
        )
        // The unique index means two rows with an equal timestamp conflict, so only one event can
        // be stored for any single timestamp value.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_usage_statistics_timestamp` ON `usage_statistics` (`timestamp`)")

        db.execSQL("CREATE VIEW `MellaRenView` AS SELECT meal_entry.meal_label AS mealLabel, meal_entry.amount AS amount, meal_entry.id AS mealId, food_item.name AS foodName, food_item.calories AS calories, food_item.protein AS protein, food_item.carbs AS carbs, food_item.fats AS fats, food_item.id as foodItemId, added_date as addedDate FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")

        // Uses the same per-100 scaling as before, so fats 8 with amount 250 gives totalFats 20.
        db.execSQL("CREATE VIEW `MacroNutrientCalorieView` AS SELECT added_date, meal_label, (food_item.calories * amount / 100) totalCalories, (food_item.protein * amount / 100) totalProtein, (food_item.carbs * amount / 100) totalCarbohydrates, (food_item.fats * amount / 100) totalFats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
    }

}
