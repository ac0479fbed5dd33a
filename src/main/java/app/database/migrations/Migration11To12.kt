/*
 * Upgrades schema 11 to 12 by rebuilding meal_entry and recipe through copy-and-swap, adding
 * indexes, a cascading foreign key from meal_entry.food_item_id to food_item and a unique recipe
 * name, and then running the MellaRenDateMigration hook. The views are dropped first and recreated
 * last with unchanged SQL, so none exists while its tables are swapped. The foreign-key check sits
 * between the two rebuilds and must follow the meal_entry rename, because it inspects the table
 * under its final name.
 */
package app.database.migrations

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.db.SupportSQLiteDatabase
import db.migration.MellaRenDateMigration

internal class Migration11To12 : Migration(11, 12) {

    private val autoMigrationSpec: AutoMigrationSpec = MellaRenDateMigration()

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // ON DELETE CASCADE means that deleting a food_item later also deletes its meal entries.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_meal_entry` (`amount` REAL NOT NULL, `meal_label` TEXT NOT NULL, `added_date` TEXT NOT NULL, `food_item_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Copying with an explicit column list keeps every id and value unchanged.
        db.execSQL("INSERT INTO `_new_meal_entry` (`amount`,`meal_label`,`added_date`,`food_item_id`,`id`) SELECT `amount`,`meal_label`,`added_date`,`food_item_id`,`id` FROM `meal_entry`")
        db.execSQL("DROP TABLE `meal_entry`")
        db.execSQL("ALTER TABLE `_new_meal_entry` RENAME TO `meal_entry`")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_id` ON `meal_entry` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_food_item_id` ON `meal_entry` (`food_item_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_added_date_meal_label` ON `meal_entry` (`added_date`, `meal_label`)")
        // Room's foreignKeyCheck runs SQLite's foreign-key check on meal_entry and throws if any
        // copied row points at a food_item id that does not exist, which fails the migration.
        foreignKeyCheck(db, "meal_entry")
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_recipe` (`name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("INSERT INTO `_new_recipe` (`name`,`id`) SELECT `name`,`id` FROM `recipe`")
        db.execSQL("DROP TABLE `recipe`")
        db.execSQL("ALTER TABLE `_new_recipe` RENAME TO `recipe`")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_id` ON `recipe` (`id`)")
        // If two recipes share a name, this index fails and the migration fails with it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recipe_name` ON `recipe` (`name`)")
        // The LEFT JOINs keep a recipe with no food items as one row whose nutrient columns are
        // null.
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // Example: an entry of amount 200 for a food with fats 5 gives total_fats 10 and
        // fats_calories 5 * 200 / 100 * 9.3 = 93.
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")

        // This runs after the views are back, so the hook sees the complete version-12 schema.
        autoMigrationSpec.onPostMigrate(db)
    }
}
