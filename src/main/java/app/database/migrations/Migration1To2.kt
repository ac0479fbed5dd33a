/*
 * Moves the schema from version 1 to 2 with two views that join meal entries to their food items.
 * The old view is dropped first so it can be created again under the same name.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates MellaRenView and adds MacroNutrientCalorieView. The second view has no DROP before it
 * because it does not exist at version 1.
 */
class Migration1To2 : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW MellaRenView")
        db.execSQL("CREATE VIEW `MellaRenView` AS SELECT meal_entry.meal_label AS mealLabel, meal_entry.amount AS amount, meal_entry.id AS mealId, food_item.name AS foodName, food_item.calories AS calories, food_item.protein AS protein, food_item.carbs AS carbs, food_item.fats AS fats, food_item.id as foodItemId, added_date as addedDate FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")

        // Per-100 values are scaled by the logged amount, so calories 250 with amount 200 gives
        // totalCalories 500. The INNER JOIN leaves out entries without a matching food item.
        db.execSQL("CREATE VIEW `MacroNutrientCalorieView` AS SELECT added_date, meal_label, (food_item.calories * amount / 100) totalCalories, (food_item.protein * amount / 100) totalProtein, (food_item.carbs * amount / 100) totalCarbohydrates, (food_item.fats * amount / 100) totalFats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
    }

}
