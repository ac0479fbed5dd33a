/*
 * Takes the schema from version 18 to 19 by adding a steps column to activity_day_summary_fitbit.
 * All five views, including the ignored-items view from version 18, are dropped before the column
 * is added. They are then recreated with the same SQL as before.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration18To19 : Migration(18, 19) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        // This view is dropped along with the four older ones because version 18 has it; it is
        // recreated at the end.
        db.execSQL("DROP VIEW food_item_ignored_macros_calories")

        // SQLite needs a non-null default to add a NOT NULL column, so rows written before this
        // version read back as 0 steps.
        db.execSQL("ALTER TABLE `activity_day_summary_fitbit` ADD COLUMN `steps` REAL NOT NULL DEFAULT 0")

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
        // The INNER JOIN leaves out any meal entry whose food_item_id matches no food item. For
        // example, carbs 40 with amount 50 gives total_carbohydrates 20 and carbohydrates_calories
        // 82.
        db.execSQL(
            """
            CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id
        """.trimIndent()
        )
        // Values are taken per stored food row with no amount factor, so protein 10 gives
        // protein_calories 41 and fats 10 gives fats_calories 93.
        db.execSQL(
            """
            CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item
        """.trimIndent()
        )
        db.execSQL("""CREATE VIEW `food_item_ignored_macros_calories` AS SELECT food_item_ignored.*, (protein * 4.1) protein_calories, (carbs * 4.1) carbohydrates_calories, (fats * 9.3) fats_calories FROM food_item_ignored""")
    }
}
