/*
 * Upgrades from version 3 to 4 by adding recipes and their ingredient rows. The two meal views are
 * dropped first and recreated with the same SQL after the new tables exist.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RecipeMigration3To4 : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW MellaRenView")
        db.execSQL("DROP VIEW MacroNutrientCalorieView")
        // created_at has no default here, so every insert must supply it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`name` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_id` ON `recipe` (`id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recipe_name` ON `recipe` (`name`)")
        // The composite primary key lets a food item appear at most once per recipe, with
        // food_item_amount as its quantity. Deleting either the recipe or the food item deletes
        // the link row through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_food_items` (`recipe_id` INTEGER NOT NULL, `food_item_id` INTEGER NOT NULL, `food_item_amount` REAL NOT NULL, PRIMARY KEY(`recipe_id`, `food_item_id`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`recipe_id`) REFERENCES `recipe`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes on both foreign key columns keep lookups and cascading deletes from scanning the
        // whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_food_items_recipe_id` ON `recipe_food_items` (`recipe_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_food_items_food_item_id` ON `recipe_food_items` (`food_item_id`)")
        db.execSQL("CREATE VIEW `MellaRenView` AS SELECT meal_entry.meal_label AS mealLabel, meal_entry.amount AS amount, meal_entry.id AS mealId, food_item.name AS foodName, food_item.calories AS calories, food_item.protein AS protein, food_item.carbs AS carbs, food_item.fats AS fats, food_item.id as foodItemId, added_date as addedDate FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `MacroNutrientCalorieView` AS SELECT added_date, meal_label, (food_item.calories * amount / 100) totalCalories, (food_item.protein * amount / 100) totalProtein, (food_item.carbs * amount / 100) totalCarbohydrates, (food_item.fats * amount / 100) totalFats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
    }
}
