/*
 * Upgrades from version 4 to 5 by adding a nutrition_limit table. The two meal views are dropped
 * beforehand and recreated afterwards with the same SQL.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class BribeRexMigration4To5 : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW MellaRenView")
        db.execSQL("DROP VIEW MacroNutrientCalorieView")
        db.execSQL("CREATE TABLE IF NOT EXISTS `nutrition_limit` (`start_date` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fats` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_nutrition_limit_id` ON `nutrition_limit` (`id`)")
        // Because start_date is unique, there can be only one limit row per start date, and
        // inserting a second row for that date conflicts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_nutrition_limit_start_date` ON `nutrition_limit` (`start_date`)")
        db.execSQL("CREATE VIEW `MellaRenView` AS SELECT meal_entry.meal_label AS mealLabel, meal_entry.amount AS amount, meal_entry.id AS mealId, food_item.name AS foodName, food_item.calories AS calories, food_item.protein AS protein, food_item.carbs AS carbs, food_item.fats AS fats, food_item.id as foodItemId, added_date as addedDate FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // Totals scale food_item values by amount/100, e.g. calories 200 with amount 150 gives
        // totalCalories 200*150/100 = 300. The INNER JOIN leaves out meal entries whose food item
        // is missing.
        db.execSQL("CREATE VIEW `MacroNutrientCalorieView` AS SELECT added_date, meal_label, (food_item.calories * amount / 100) totalCalories, (food_item.protein * amount / 100) totalProtein, (food_item.carbs * amount / 100) totalCarbohydrates, (food_item.fats * amount / 100) totalFats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
    }
}
