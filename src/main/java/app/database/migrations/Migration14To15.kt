/*
 * Upgrades schema 14 to 15 by adding the food_item_search_term table, keyed by the search text and
 * indexed by search date, with the views dropped and recreated around it using unchanged SQL.
 * Unlike the other migrations here, it calls no post-migrate hook, so the work ends once the views
 * are back.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration14To15 : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // search_term is the primary key, so each term is stored once, and inserting a duplicate
        // fails unless the statement uses a conflict clause. The default stamps each row with the
        // current UTC time as YYYY-MM-DDTHH:MM:SS text, with no zone or fraction.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_search_term` (`search_date` TEXT NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%S')), `search_term` TEXT NOT NULL, PRIMARY KEY(`search_term`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_item_search_term_search_term` ON `food_item_search_term` (`search_term`)")
        // This fixed-width text sorts in the same order as the times it holds, so the index serves
        // ordering and range queries on search_date.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_item_search_term_search_date` ON `food_item_search_term` (`search_date`)")
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        // The columns without a table prefix must be unique across meal_entry and food_item, or
        // SQLite rejects the view as ambiguous.
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")
    }
}
