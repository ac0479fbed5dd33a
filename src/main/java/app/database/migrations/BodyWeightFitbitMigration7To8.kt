/*
 * Upgrades from version 7 to 8 by adding a link table that pairs body_weight rows with a remote
 * source id. The four nutrition views are dropped before the schema change and rebuilt afterwards
 * with identical SQL. Because they are dropped without IF EXISTS, every one of them must exist at
 * version 7.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class BodyWeightFitbitMigration7To8 : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // ON DELETE CASCADE removes the link row whenever its body_weight row is deleted. Nothing
        // cascades from the remote side, because remote_data_source_id references no table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `body_weight_fitbit` (`body_weight_id` INTEGER NOT NULL, " +
                "`remote_data_source_id` INTEGER NOT NULL, PRIMARY KEY(`body_weight_id`, `remote_data_source_id`), " +
                "FOREIGN KEY(`body_weight_id`) REFERENCES `body_weight`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Together with the next index this makes the composite key one-to-one. A body weight maps
        // to at most one remote id and a remote id to at most one body weight, so linking either
        // side twice fails.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_fitbit_body_weight_id` ON `body_weight_fitbit` (`body_weight_id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_fitbit_remote_data_source_id` ON `body_weight_fitbit` (`remote_data_source_id`)")
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // The INNER JOIN drops meal entries whose food_item_id matches no food item, so those
        // entries add nothing to the calorie totals.
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // This view needs no join. Each food_item row yields one view row whose calorie columns
        // scale its stored values, e.g. fats 5 gives fats_calories 5*9.3 = 46.5.
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")
    }
}
