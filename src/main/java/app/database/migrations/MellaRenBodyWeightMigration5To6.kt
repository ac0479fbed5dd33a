/*
 * Upgrades from version 5 to 6 by rebuilding meal_entry, body_weight, usage_statistics and recipe
 * through a copy-and-swap, and by replacing two old views with four new ones. The old views go
 * first because they read meal_entry, which is dropped and renamed below. The new views are
 * created only at the end, once every rebuilt table is back under its final name. Each rebuild
 * creates a _new_ table, copies every row with explicit column lists, drops the original, renames
 * the copy and recreates the indexes, since dropping a table also drops its indexes.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.db.SupportSQLiteDatabase

class MellaRenBodyWeightMigration5To6 : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW MellaRenView")
        db.execSQL("DROP VIEW MacroNutrientCalorieView")
        // The copy below reads remote_data_source_id from the old meal_entry, so the version 5
        // table must already have that column or the INSERT fails.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_meal_entry` (`amount` REAL NOT NULL, `meal_label` TEXT NOT NULL, " +
                    "`added_date` INTEGER NOT NULL, `food_item_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`remote_data_source_id` TEXT DEFAULT NULL, " +
                    "FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // Copying id keeps each row's primary key, so ids that existed before the migration still
        // identify the same entries.
        db.execSQL(
            "INSERT INTO `_new_meal_entry` (`amount`,`meal_label`,`added_date`,`food_item_id`,`id`,`remote_data_source_id`) " +
                    "SELECT `amount`,`meal_label`,`added_date`,`food_item_id`,`id`,`remote_data_source_id` FROM `meal_entry`"
        )
        db.execSQL("DROP TABLE `meal_entry`")
        db.execSQL("ALTER TABLE `_new_meal_entry` RENAME TO `meal_entry`")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_id` ON `meal_entry` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_food_item_id` ON `meal_entry` (`food_item_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_added_date_meal_label` ON `meal_entry` (`added_date`, `meal_label`)")
        // SQLite treats NULLs as distinct in a unique index, so any number of entries may lack a
        // remote_data_source_id. A repeated non-null id makes index creation fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_meal_entry_remote_data_source_id` ON `meal_entry` (`remote_data_source_id`)")


        // Verify the foreign keys of the rebuilt table
        foreignKeyCheck(db, "meal_entry")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_body_weight` (`weight` REAL NOT NULL, " +
                    "`added_date` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`remote_data_source_id` TEXT DEFAULT NULL)"
        )
        db.execSQL(
            "INSERT INTO `_new_body_weight` (`weight`,`added_date`,`id`,`remote_data_source_id`) " +
                    "SELECT `weight`,`added_date`,`id`,`remote_data_source_id` FROM `body_weight`"
        )
        db.execSQL("DROP TABLE `body_weight`")
        db.execSQL("ALTER TABLE `_new_body_weight` RENAME TO `body_weight`")
        // The index is unique on added_date, so the copied data may hold only one weight per
        // added_date value. Duplicates make this statement fail and abort the migration.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_added_date` ON `body_weight` (`added_date`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_remote_data_source_id` ON `body_weight` (`remote_data_source_id`)")


        // timestamp defaults to strftime('%s','now') * 1000, which turns whole Unix seconds into
        // milliseconds. A default value therefore always ends in 000, e.g. 1000 seconds becomes
        // 1000000.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_usage_statistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000))"
        )
        db.execSQL("INSERT INTO `_new_usage_statistics` (`id`,`timestamp`) SELECT `id`,`timestamp` FROM `usage_statistics`")
        db.execSQL("DROP TABLE `usage_statistics`")
        db.execSQL("ALTER TABLE `_new_usage_statistics` RENAME TO `usage_statistics`")
        // With this unique index, two rows that both take the default timestamp within the same
        // second collide.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_usage_statistics_timestamp` ON `usage_statistics` (`timestamp`)")

        // created_at gets the same millisecond default as usage_statistics, while existing rows
        // keep their copied created_at values.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_recipe` (`name` TEXT NOT NULL, `created_at` INTEGER NOT NULL " +
                    "DEFAULT (strftime('%s','now') * 1000), `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
        )
        db.execSQL("INSERT INTO `_new_recipe` (`name`,`created_at`,`id`) SELECT `name`,`created_at`,`id` FROM `recipe`")
        db.execSQL("DROP TABLE `recipe`")
        db.execSQL("ALTER TABLE `_new_recipe` RENAME TO `recipe`")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_id` ON `recipe` (`id`)")
        // Because name is unique, two recipes cannot share a name, and duplicates in the copied
        // rows make this index fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recipe_name` ON `recipe` (`name`)")

        // These four views replace MellaRenView and MacroNutrientCalorieView. They expose
        // snake_case columns and add per-macro calorie columns: protein and carbs times 4.1, fats
        // times 9.3.
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")
    }
}
