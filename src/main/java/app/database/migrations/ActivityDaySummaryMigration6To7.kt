/*
 * Upgrades the schema from version 6 to 7 by adding a per-day activity summary table and keeping
 * the four nutrition views. The views are dropped first and recreated last with unchanged SQL, so
 * the table work runs with no view in place. Each DROP VIEW lacks IF EXISTS, so a version 6
 * database missing any of these views makes the migration throw.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class ActivityDaySummaryMigration6To7 : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // local_date defaults to SQLite's date(), the current UTC date as YYYY-MM-DD text,
        // whenever an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_day_summary_fitbit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`local_date` TEXT NOT NULL DEFAULT (date()), `calories_goal` REAL NOT NULL, `calories_count` REAL NOT NULL, " +
                "`calories_bmr` REAL NOT NULL, `calories_activity` REAL NOT NULL)")
        // The index is unique on local_date, so the table holds at most one summary per day, and a
        // second insert for the same date hits a constraint conflict.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_day_summary_fitbit_local_date` ON `activity_day_summary_fitbit` (`local_date`)")
        // The LEFT JOINs keep recipes that have no items, and such a recipe yields one row whose
        // nutrient columns are NULL. For example, protein 10 with food_item_amount 250 gives
        // total_protein 10*250/100 = 25 and protein_calories 25*4.1 = 102.5.
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")
    }
}
