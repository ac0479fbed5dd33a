/*
 * Moves the schema from version 17 to 18 by adding a table of ignored food items and a view over
 * it. The four existing nutrition views are dropped and then recreated with unchanged SQL, and the
 * drops come first so that no create meets a view of the same name. No existing rows are copied or
 * changed.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration17To18 : Migration(17, 18) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // These four views must already exist. The ignored-items view is not dropped because
        // version 17 does not have it.
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")

        // The primary key spans all five columns, so only an exact repeat of the name and all four
        // values conflicts; the same name with different numbers is a separate row. IF NOT EXISTS
        // leaves any existing table of this name as it is, whatever its columns.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `food_item_ignored` (`name` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fats` REAL NOT NULL, PRIMARY KEY(`name`, `calories`, `protein`, `carbs`, `fats`))
        """.trimIndent()
        )
        db.execSQL(
            """
            CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id
        """.trimIndent()
        )
        db.execSQL(
            """
            CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id
        """.trimIndent()
        )
        db.execSQL(
            """
            CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id
        """.trimIndent()
        )
        db.execSQL(
            """
            CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item
        """.trimIndent()
        )
        // Copies every column of food_item_ignored and adds calories for each macro from the
        // stored values without any amount scaling, so fats 10 gives fats_calories 93.
        db.execSQL("""CREATE VIEW `food_item_ignored_macros_calories` AS SELECT food_item_ignored.*, (protein * 4.1) protein_calories, (carbs * 4.1) carbohydrates_calories, (fats * 9.3) fats_calories FROM food_item_ignored""")
    }
}
