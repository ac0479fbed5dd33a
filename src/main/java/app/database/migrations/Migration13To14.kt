/*
 * Upgrades schema 13 to 14 by adding a food_item_favorite table that marks food items by id, and
 * then running the FoodItemFavoriteMigration hook. No existing table changes, but the four views
 * are still dropped and recreated with the same SQL around the new table. The hook runs last,
 * after the favorites table and the views exist.
 */
package app.database.migrations

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import db.migration.FoodItemFavoriteMigration

internal class Migration13To14 : Migration(13, 14) {
    private val autoMigrationSpec: AutoMigrationSpec = FoodItemFavoriteMigration()

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // food_item_id is the primary key, so an item can be marked at most once. When foreign
        // keys are enforced, the foreign key rejects ids with no food_item, and the cascading
        // delete removes the mark when its food item is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_favorite` (`food_item_id` INTEGER NOT NULL, PRIMARY KEY(`food_item_id`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Like the table, this uses IF NOT EXISTS, so rerunning these two statements on a database
        // that already has them does nothing.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_item_favorite_food_item_id` ON `food_item_favorite` (`food_item_id`)")
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // Example: amount 50 of a food with carbs 40 gives total_carbohydrates 40 * 50 / 100 = 20
        // and carbohydrates_calories 20 * 4.1 = 82.
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")

        autoMigrationSpec.onPostMigrate(db)
    }
}
