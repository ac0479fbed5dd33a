/*
 * Upgrades schema 10 to 11 by rebuilding body_weight through a copy-and-swap, giving added_date a
 * unique index, and then running the BodyWeightDateMigration hook. The four views are dropped
 * before the rebuild and recreated afterwards with the same SQL, so no view exists while a table
 * is dropped and renamed. The order matters: views out, table swap, index, views back, and the
 * hook last, once the final schema is in place.
 */
package app.database.migrations

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import db.migration.BodyWeightDateMigration

internal class Migration10To11 : Migration(10, 11) {

    /**
     * Used only for its onPostMigrate hook, which migrate calls by hand as its final step.
     */
    private val autoMigrationSpec: AutoMigrationSpec = BodyWeightDateMigration()

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // Rows are copied with an explicit column list, so each id and value survives the swap,
        // and the old table is dropped only after the copy has succeeded.
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_body_weight` (`weight` REAL NOT NULL, `added_date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("INSERT INTO `_new_body_weight` (`weight`,`added_date`,`id`) SELECT `weight`,`added_date`,`id` FROM `body_weight`")
        db.execSQL("DROP TABLE `body_weight`")
        db.execSQL("ALTER TABLE `_new_body_weight` RENAME TO `body_weight`")
        // If two existing rows share an added_date, this statement fails and the migration throws
        // instead of completing.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_added_date` ON `body_weight` (`added_date`)")
        // Example: a food_item with protein 20 at a recipe amount of 150 gives total_protein 20 *
        // 150 / 100 = 30 and protein_calories 30 * 4.1 = 123.
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")

        autoMigrationSpec.onPostMigrate(db)
    }
}
