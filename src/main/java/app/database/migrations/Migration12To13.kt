/*
 * Upgrades schema 12 to 13 by rebuilding usage_statistics so that timestamp is non-null text that
 * defaults to the current date, indexing it, and then running the UsageStatisticsDateMigration
 * hook. The four views are dropped before the swap and recreated afterwards with unchanged SQL.
 * The hook is called last, once the table and the views are in their final form.
 */
package app.database.migrations

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import db.migration.UsageStatisticsDateMigration

internal class Migration12To13 : Migration(12, 13) {
    /**
     * Held only so that migrate can call its onPostMigrate at the end.
     */
    private val autoMigrationSpec: AutoMigrationSpec = UsageStatisticsDateMigration()

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // date() gives the current UTC date as YYYY-MM-DD text and applies only to rows inserted
        // later without a timestamp. An existing row whose timestamp is null makes the copy below
        // fail, because an explicit NULL is not replaced by the default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_usage_statistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT NOT NULL DEFAULT (date()))")
        db.execSQL("INSERT INTO `_new_usage_statistics` (`id`,`timestamp`) SELECT `id`,`timestamp` FROM `usage_statistics`")
        db.execSQL("DROP TABLE `usage_statistics`")
        db.execSQL("ALTER TABLE `_new_usage_statistics` RENAME TO `usage_statistics`")
        // The index is not unique, so many rows may share one date.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_usage_statistics_timestamp` ON `usage_statistics` (`timestamp`)")
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        // The INNER JOIN drops any meal entry whose food_item_id matches no food item.
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // Example: protein 10 gives protein_calories 10 * 4.1 = 41. This view has no amount
        // column, so its values are per stored food item.
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")

        autoMigrationSpec.onPostMigrate(db)
    }
}
