/*
 * Writes the old schema and three rows straight into the database file with plain SQLiteDatabase,
 * then lets AppDatabase.create open that same file. The checks then read the migrated views and
 * the body_weight table. They compare the stored date text, the joined food name, the computed
 * calories and the reported schema version.
 */
package com.talvitra.database

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A version-1 file (the tables the first migrations expect) opens at the current version through
     * every migration, and its rows come through with their dates turned into ISO text.
     */
    @Test
    fun version1DatabaseMigratesWithItsRows() {
        // The file goes where AppDatabase.create will look for it, and its directory is made first
        // because openOrCreateDatabase cannot create a file in a directory that does not exist
        // yet.
        val file = context.getDatabasePath(AppDatabase.NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `food_item` (`name` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fats` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            db.execSQL("CREATE UNIQUE INDEX `index_food_item_name` ON `food_item` (`name`)")
            db.execSQL("CREATE TABLE `meal_entry` (`amount` REAL NOT NULL, `meal_label` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `food_item_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remote_data_source_id` TEXT DEFAULT NULL, FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE TABLE `body_weight` (`weight` REAL NOT NULL, `added_date` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remote_data_source_id` TEXT DEFAULT NULL)")
            db.execSQL("CREATE VIEW `MellaRenView` AS SELECT meal_entry.id AS mealId FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
            db.execSQL("INSERT INTO food_item (id, name, calories, protein, carbs, fats) VALUES (1, 'Oats', 380, 13, 60, 7)")
            // 86400000 ms after the epoch is exactly one day, so after migration added_date should
            // read 1970-01-02.
            db.execSQL("INSERT INTO meal_entry (amount, meal_label, added_date, food_item_id) VALUES (50, 'BREAKFAST', 86400000, 1)")
            db.execSQL("INSERT INTO body_weight (weight, added_date) VALUES (72.5, 86400000)")
            // Setting the user version to 1 is what makes Room see the file as old and run every
            // migration when it is opened at the current version.
            db.version = 1
        }

        val database = AppDatabase.create(context)
        database.openHelper.readableDatabase.query(
            "SELECT meal_entry_added_date, food_item_name, total_calories FROM macros_amount_calories_view " +
                "INNER JOIN food_item_macros_calories_view USING (food_item_id)"
        ).use { cursor ->
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            assertEquals("1970-01-02", cursor.getString(0))
            assertEquals("Oats", cursor.getString(1))
            // 50 g of oats at 380 kcal per 100 g give 190.
            assertEquals(190.0, cursor.getDouble(2), 0.001)
        }
        database.openHelper.readableDatabase.query("SELECT added_date, weight FROM body_weight").use { cursor ->
            cursor.moveToFirst()
            assertEquals("1970-01-02", cursor.getString(0))
        }
        // The opened file must report the current version, which shows that the migration chain
        // reached it.
        assertEquals(AppDatabase.VERSION, database.openHelper.readableDatabase.version)
        database.close()
    }
}
