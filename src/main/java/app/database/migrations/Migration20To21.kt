/*
 * Takes the schema from version 20 to 21 by creating the activity tables: named activities, a
 * full-text table over them, marker tables for user-made and favourite activities, a search-term
 * log and dated activity records. activity_fts is an FTS4 table whose content is activity, so it
 * keeps no text of its own and reads id and name from activity by column name. The five nutrition
 * views are dropped before the new tables and rebuilt after them, and the spec's post-migrate hook
 * runs last.
 */
package app.database.migrations

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import db.migration.ActivityFtsRebuildMigration

class Migration20To21 : Migration(20, 21) {
    /**
     * Only onPostMigrate is used, called once at the end of migrate.
     */
    private val delegate: AutoMigrationSpec = ActivityFtsRebuildMigration()

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DROP VIEW recipe_food_items_view")
        db.execSQL("DROP VIEW meal_entry_food_item_view")
        db.execSQL("DROP VIEW macros_amount_calories_view")
        db.execSQL("DROP VIEW food_item_macros_calories_view")
        db.execSQL("DROP VIEW food_item_ignored_macros_calories")


        // AUTOINCREMENT stops ids of deleted activities from being reused. cal_kg_min has no
        // default, so every insert must supply it.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `cal_kg_min` REAL NOT NULL)
        """.trimIndent()
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_id` ON `activity` (`id`)")
        // Unique on name, so a second activity with an existing name conflicts; whether that
        // insert fails, replaces or is skipped depends on the insert's conflict strategy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_name` ON `activity` (`name`)")

        // activity_fts
        db.execSQL(
            """
            CREATE VIRTUAL TABLE IF NOT EXISTS `activity_fts` USING FTS4(`id` INTEGER NOT NULL, `name` TEXT NOT NULL, content=`activity`)
        """.trimIndent()
        )

        // activity_user_generated
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `activity_user_generated` (`activity_id` INTEGER NOT NULL, PRIMARY KEY(`activity_id`), FOREIGN KEY(`activity_id`) REFERENCES `activity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
        """.trimIndent()
        )
        // The primary key allows at most one user-generated marker per activity. ON DELETE CASCADE
        // removes the marker together with its activity when foreign key enforcement is on.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_user_generated_activity_id` ON `activity_user_generated` (`activity_id`)")

        // activity_favorite
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `activity_favorite` (`activity_id` INTEGER NOT NULL, PRIMARY KEY(`activity_id`), FOREIGN KEY(`activity_id`) REFERENCES `activity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
        """.trimIndent()
        )
        // Same shape as the user-generated table: at most one favourite row per activity, which is
        // removed with the activity under the cascade.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_favorite_activity_id` ON `activity_favorite` (`activity_id`)")

        // activity_search_term
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `activity_search_term` (`search_date` TEXT NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%S')), `search_term` TEXT NOT NULL, PRIMARY KEY(`search_term`))
        """.trimIndent()
        )
        // search_term is the primary key, so repeating a search cannot add a second row.
        // search_date defaults to the current UTC time as zero-padded text, which sorts in time
        // order for the date index below.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_search_term_search_term` ON `activity_search_term` (`search_term`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_search_term_search_date` ON `activity_search_term` (`search_date`)")

        // activity_record
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `activity_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` INTEGER NOT NULL, `local_date` TEXT NOT NULL, `activity_id` INTEGER NOT NULL, FOREIGN KEY(`activity_id`) REFERENCES `activity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
        """.trimIndent()
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_record_id` ON `activity_record` (`id`)")
        // These indexes support looking up records by day and by activity. Deleting an activity
        // removes its records through the cascade on activity_id.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_record_local_date` ON `activity_record` (`local_date`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_record_activity_id` ON `activity_record` (`activity_id`)")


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
        db.execSQL("""CREATE VIEW `food_item_ignored_macros_calories` AS SELECT food_item_ignored.*, (protein * 4.1) protein_calories, (carbs * 4.1) carbohydrates_calories, (fats * 9.3) fats_calories FROM food_item_ignored""")
        // An external-content FTS4 table starts with an empty full-text index. This hook runs only
        // once activity and activity_fts both exist.
        delegate.onPostMigrate(db)
    }
}
