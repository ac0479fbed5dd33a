/*
 * Upgrades the Room database from version 9 to 10 by rebuilding the meal_entry and body_weight
 * tables while keeping their rows and ids. SQLite cannot change constraints in place, so each
 * table is created under a temporary name, filled, swapped in by drop and rename, and re-indexed.
 * The dependent views are dropped first and recreated last, and then the spec's post-migrate hook
 * runs.
 */
package app.database.migrations

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.db.SupportSQLiteDatabase
import db.migration.SchemaOnlyMigration

class Migration9To10 : Migration(9, 10) {
  private val migrationHelper: AutoMigrationSpec = SchemaOnlyMigration()

  override fun migrate(database: SupportSQLiteDatabase) {
    // Drop views
    database.execSQL("DROP VIEW recipe_food_items_view")
    // The views select from meal_entry and food_item, so they are removed before meal_entry is
    // dropped and renamed and never point at a table that is missing mid-migration.
    database.execSQL("DROP VIEW meal_entry_food_item_view")
    database.execSQL("DROP VIEW macros_amount_calories_view")
    database.execSQL("DROP VIEW food_item_macros_calories_view")

    // Recreate the meal_entry table
    database.execSQL("CREATE TABLE IF NOT EXISTS `_new_meal_entry` (`amount` REAL NOT NULL, `meal_label` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `food_item_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Copying id keeps existing keys intact, and the new foreign key cascades deletion of a
    // food_item to its meal entries.
    database.execSQL("INSERT INTO `_new_meal_entry` (`amount`,`meal_label`,`added_date`,`food_item_id`,`id`) SELECT `amount`,`meal_label`,`added_date`,`food_item_id`,`id` FROM `meal_entry`")
    database.execSQL("DROP TABLE `meal_entry`")
    database.execSQL("ALTER TABLE `_new_meal_entry` RENAME TO `meal_entry`")
    // The DROP removed the old table's indexes, so all three are rebuilt on the renamed table.
    database.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_id` ON `meal_entry` (`id`)")
    database.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_food_item_id` ON `meal_entry` (`food_item_id`)")
    database.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_added_date_meal_label` ON `meal_entry` (`added_date`, `meal_label`)")
    // Fails the migration if any copied row references a food_item id that does not exist.
    foreignKeyCheck(database, "meal_entry")

    // Recreate the body_weight table
    database.execSQL("CREATE TABLE IF NOT EXISTS `_new_body_weight` (`weight` REAL NOT NULL, `added_date` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
    database.execSQL("INSERT INTO `_new_body_weight` (`weight`,`added_date`,`id`) SELECT `weight`,`added_date`,`id` FROM `body_weight`")
    database.execSQL("DROP TABLE `body_weight`")
    database.execSQL("ALTER TABLE `_new_body_weight` RENAME TO `body_weight`")
    // The unique index is built after the copy, so two old rows sharing an added_date would make
    // this statement fail.
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_added_date` ON `body_weight` (`added_date`)")

    // Recreate views
    database.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
    database.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
    database.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
    database.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")

    // Runs only once every table and view has its version-10 form.
    migrationHelper.onPostMigrate(database)
  }
}
