/*
 * Builds and opens the database behind AppDatabase. createOpenHelper wraps a RoomOpenHelper
 * delegate: on a new file it creates every table, index, view and FTS4 trigger; it switches
 * foreign keys on at each open; around migrations it drops and re-adds the FTS sync triggers; and
 * it checks the columns the DAOs read. createInvalidationTracker tells observers which tables each
 * view and FTS table depends on. clearAllTables empties all content tables in one transaction with
 * foreign keys off.
 */
package com.talvitra.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import activitysummary.ActivitySummaryRepository
import activitysummary.ActivitySummaryRepository_Impl
import app.activity.data.ActivityDao
import app.activity.data.ActivityDao_Impl
import app.activity.data.ActivityFavoriteDao
import app.activity.data.ActivityFavoriteDao_Impl
import app.activity.data.SearchTermRecordDao as ActivitySearchTermRecordDao
import app.activity.data.SearchTermRecordDao_Impl as ActivitySearchTermRecordDao_Impl
import app.activity.data.UserGeneratedDao
import app.activity.data.UserGeneratedDao_Impl
import app.bodyweight.db.BodyWeightDaoImpl
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbitDao
import app.bodyweight.fitbit.BodyWeightFitbitDao_Impl
import app.data.BribeRexDao
import app.data.BribeRexDao_Impl
import app.database.migrations.IsoDateConverter
import app.dto.ActivityRecordDao
import app.dto.ActivityRecordDao_Impl
import app.recipe.dao.RecipeFoodItemsDao
import app.recipe.dao.RecipeFoodItemsDao_Impl
import app.recipe.db.RecipeDao
import app.recipe.db.RecipeDao_Impl
import bodyweight.dao.BodyWeightDao
import bodyweight.dao.BodyWeightDao_Impl
import database.mellaren.AvailabilitySchedulers
import database.mellaren.AvailabilitySchedulers_Impl
import database.mellaren.MacrosCaloriesDao
import database.mellaren.MacrosCaloriesDaoImpl
import database.mellaren.MellaRenFoodItemDao
import database.mellaren.MellaRenFoodItemDaoImpl
import database.mellaren.QuameNiaDao
import database.mellaren.QuameNiaDao_Impl
import food.data.FoodItemDao
import food.data.FoodItemDao_Impl
import food.data.FoodItemDerivedDao
import food.data.FoodItemIgnoredDao
import food.data.FoodItemServingDao
import food.data.FoodItemServingDao_Impl
import food.data.FoodMacrosDaoImpl
import food.data.FoodItemIgnoredDao_Impl
import food.data.FoodMacrosDao
import food.data.FoodMacrosDao_Impl
import food.data.SearchTermRecordDao
import food.data.SearchTermRecordDao_Impl
import nutrition.dao.NutritionLimitDao
import nutrition.dao.NutritionLimitDao_Impl

/**
 * The implementation of [AppDatabase] in the form Room 2.6 generates it: the schema of version
 * [AppDatabase.VERSION] as the migrations build it, the invalidation tracker with the five views
 * and the two FTS4 tables, and the DAOs.
 */
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built from this database on its first request, and the same object is returned
   * afterwards. Kotlin's default lazy is synchronized, so two threads asking at once still share
   * one instance.
   */
  private val _foodItemDao: Lazy<FoodItemDao> = lazy { FoodItemDao_Impl(this) }

  private val _foodItemDerivedDao: Lazy<FoodItemDerivedDao> = lazy { FoodMacrosDaoImpl(this) }

  private val _foodItemServingDao: Lazy<FoodItemServingDao> = lazy { FoodItemServingDao_Impl(this) }

  private val _foodMacrosDao: Lazy<FoodMacrosDao> = lazy { FoodMacrosDao_Impl(this) }

  private val _foodItemIgnoredDao: Lazy<FoodItemIgnoredDao> = lazy { FoodItemIgnoredDao_Impl(this) }

  private val _searchTermRecordDao: Lazy<SearchTermRecordDao> = lazy { SearchTermRecordDao_Impl(this) }

  private val _macrosCaloriesDao: Lazy<MacrosCaloriesDao> = lazy { MacrosCaloriesDaoImpl(this) }

  private val _mellaRenFoodItemDao: Lazy<MellaRenFoodItemDao> = lazy { MellaRenFoodItemDaoImpl(this) }

  private val _availabilitySchedulers: Lazy<AvailabilitySchedulers> = lazy { AvailabilitySchedulers_Impl(this) }

  private val _quameNiaDao: Lazy<QuameNiaDao> = lazy { QuameNiaDao_Impl(this) }

  private val _activityDao: Lazy<ActivityDao> = lazy { ActivityDao_Impl(this) }

  private val _activityFavoriteDao: Lazy<ActivityFavoriteDao> = lazy { ActivityFavoriteDao_Impl(this) }

  private val _userGeneratedDao: Lazy<UserGeneratedDao> = lazy { UserGeneratedDao_Impl(this) }

  private val _activitySearchTermRecordDao: Lazy<ActivitySearchTermRecordDao> = lazy { ActivitySearchTermRecordDao_Impl(this) }

  private val _activitySummaryRepository: Lazy<ActivitySummaryRepository> = lazy { ActivitySummaryRepository_Impl(this) }

  private val _activityRecordDao: Lazy<ActivityRecordDao> = lazy { ActivityRecordDao_Impl(this) }

  private val _bodyWeightRepository: Lazy<BodyWeightRepository> = lazy { BodyWeightDaoImpl(this) }

  private val _bodyWeightFitbitDao: Lazy<BodyWeightFitbitDao> = lazy { BodyWeightFitbitDao_Impl(this) }

  private val _bodyWeightDao: Lazy<BodyWeightDao> = lazy { BodyWeightDao_Impl(this) }

  private val _bribeRexDao: Lazy<BribeRexDao> = lazy { BribeRexDao_Impl(this) }

  private val _nutritionLimitDao: Lazy<NutritionLimitDao> = lazy { NutritionLimitDao_Impl(this) }

  private val _recipeDao: Lazy<RecipeDao> = lazy { RecipeDao_Impl(this) }

  private val _recipeFoodItemsDao: Lazy<RecipeFoodItemsDao> = lazy { RecipeFoodItemsDao_Impl(this) }

  /**
   * Called by RoomDatabase during setup. The helper it returns opens config.name when a database
   * is first requested, and the delegate below runs on create, open and upgrade.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Both hash arguments are IDENTITY_HASH, so a file whose room_master_table holds that same
    // string counts as this schema.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(VERSION) {
      // Runs when the file is new. An existing file at an older version goes through the
      // migrations in AppDatabase.create instead, so a change here needs a matching migration for
      // installed databases.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // The unique index on name keeps food item names distinct: a second row with a taken name
        // violates it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item` (`name` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fats` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_item_name` ON `food_item` (`name`)")
        // SQLite checks a foreign key's parent only when rows are written, so this table can name
        // recipe before recipe is created further down. Deleting a recipe or a food item removes
        // its rows here through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_food_items` (`recipe_id` INTEGER NOT NULL, `food_item_id` INTEGER NOT NULL, `food_item_amount` REAL NOT NULL, PRIMARY KEY(`recipe_id`, `food_item_id`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`recipe_id`) REFERENCES `recipe`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_food_items_recipe_id` ON `recipe_food_items` (`recipe_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_food_items_food_item_id` ON `recipe_food_items` (`food_item_id`)")
        // The unique index allows one limit per start_date. The TEXT dates are read by
        // NutritionLimitDao through IsoDateConverter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `nutrition_limit` (`start_date` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fats` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_nutrition_limit_id` ON `nutrition_limit` (`id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_nutrition_limit_start_date` ON `nutrition_limit` (`start_date`)")
        // date() fills local_date with the current UTC date as YYYY-MM-DD when an insert leaves it
        // out, and the unique index allows one summary per date.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_day_summary_fitbit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_date` TEXT NOT NULL DEFAULT (date()), `calories_goal` REAL NOT NULL, `calories_count` REAL NOT NULL, `calories_bmr` REAL NOT NULL, `calories_activity` REAL NOT NULL, `steps` REAL NOT NULL DEFAULT 0, `distance` REAL NOT NULL DEFAULT 0)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_day_summary_fitbit_local_date` ON `activity_day_summary_fitbit` (`local_date`)")
        // The two unique indexes make the link one-to-one: a reading maps to at most one remote
        // id, and a remote id to at most one reading. Deleting the body_weight row removes the
        // link.
        db.execSQL("CREATE TABLE IF NOT EXISTS `body_weight_fitbit` (`body_weight_id` INTEGER NOT NULL, `remote_data_source_id` INTEGER NOT NULL, PRIMARY KEY(`body_weight_id`, `remote_data_source_id`), FOREIGN KEY(`body_weight_id`) REFERENCES `body_weight`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_fitbit_body_weight_id` ON `body_weight_fitbit` (`body_weight_id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_fitbit_remote_data_source_id` ON `body_weight_fitbit` (`remote_data_source_id`)")
        // food_item_id is the primary key, so a food item has at most one serving size.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_serving` (`food_item_id` INTEGER NOT NULL, `food_item_serving_size` REAL NOT NULL, PRIMARY KEY(`food_item_id`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_item_serving_food_item_id` ON `food_item_serving` (`food_item_id`)")
        // The unique added_date allows one reading per date.
        db.execSQL("CREATE TABLE IF NOT EXISTS `body_weight` (`weight` REAL NOT NULL, `added_date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_body_weight_added_date` ON `body_weight` (`added_date`)")
        // Removing a food item cascades to every meal entry that uses it. The (added_date,
        // meal_label) index serves queries that filter by added_date alone or by added_date and
        // meal_label.
        db.execSQL("CREATE TABLE IF NOT EXISTS `meal_entry` (`amount` REAL NOT NULL, `meal_label` TEXT NOT NULL, `added_date` TEXT NOT NULL, `food_item_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_id` ON `meal_entry` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_food_item_id` ON `meal_entry` (`food_item_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_entry_added_date_meal_label` ON `meal_entry` (`added_date`, `meal_label`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `recipe` (`name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_id` ON `recipe` (`id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recipe_name` ON `recipe` (`name`)")
        // timestamp defaults to the current UTC date, with day precision, when an insert omits it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `usage_statistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT NOT NULL DEFAULT (date()))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_usage_statistics_timestamp` ON `usage_statistics` (`timestamp`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_favorite` (`food_item_id` INTEGER NOT NULL, PRIMARY KEY(`food_item_id`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_item_favorite_food_item_id` ON `food_item_favorite` (`food_item_id`)")
        // search_term is the primary key, so a repeated term can't produce a second row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_search_term` (`search_date` TEXT NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%S')), `search_term` TEXT NOT NULL, PRIMARY KEY(`search_term`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_item_search_term_search_term` ON `food_item_search_term` (`search_term`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_item_search_term_search_date` ON `food_item_search_term` (`search_date`)")
        // An external-content FTS4 table: it keeps only the index, takes id and name from
        // food_item, and its docid is food_item's rowid. Nothing fills it by itself; the
        // FTS_SYNC_TRIGGERS added at the end of this method keep it in step.
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `food_item_fts` USING FTS4(`id` INTEGER NOT NULL, `name` TEXT NOT NULL, content=`food_item`)")
        // The key spans all five columns, so the same name with other values is a separate row,
        // and only an exact repeat collides.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_ignored` (`name` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL NOT NULL, `carbs` REAL NOT NULL, `fats` REAL NOT NULL, PRIMARY KEY(`name`, `calories`, `protein`, `carbs`, `fats`))")
        // Activity names are unique, as food item names are, and activity_fts indexes them in the
        // same way.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `cal_kg_min` REAL NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_id` ON `activity` (`id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_name` ON `activity` (`name`)")
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `activity_fts` USING FTS4(`id` INTEGER NOT NULL, `name` TEXT NOT NULL, content=`activity`)")
        // activity_user_generated and activity_favorite each hold at most one row per activity,
        // since activity_id is their primary key, and their rows are deleted with the activity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_user_generated` (`activity_id` INTEGER NOT NULL, PRIMARY KEY(`activity_id`), FOREIGN KEY(`activity_id`) REFERENCES `activity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_user_generated_activity_id` ON `activity_user_generated` (`activity_id`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_favorite` (`activity_id` INTEGER NOT NULL, PRIMARY KEY(`activity_id`), FOREIGN KEY(`activity_id`) REFERENCES `activity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_favorite_activity_id` ON `activity_favorite` (`activity_id`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_search_term` (`search_date` TEXT NOT NULL DEFAULT (strftime('%Y-%m-%dT%H:%M:%S')), `search_term` TEXT NOT NULL, PRIMARY KEY(`search_term`))")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activity_search_term_search_term` ON `activity_search_term` (`search_term`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_search_term_search_date` ON `activity_search_term` (`search_date`)")
        // Deleting an activity removes all its records through the cascade; local_date is indexed
        // for queries by day.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` INTEGER NOT NULL, `local_date` TEXT NOT NULL, `activity_id` INTEGER NOT NULL, FOREIGN KEY(`activity_id`) REFERENCES `activity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_record_id` ON `activity_record` (`id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_record_local_date` ON `activity_record` (`local_date`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_record_activity_id` ON `activity_record` (`activity_id`)")
        // The barcode is the key, so a barcode points to one food item, while a food item may
        // carry several barcodes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `food_item_barcode` (`barcode` TEXT NOT NULL, `food_item_id` INTEGER NOT NULL, PRIMARY KEY(`barcode`), FOREIGN KEY(`food_item_id`) REFERENCES `food_item`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_item_barcode_food_item_id` ON `food_item_barcode` (`food_item_id`)")
        // Sums are worked per 100 units of amount, with factors 4.1 for protein and carbs and 9.3
        // for fats: 150 of an item with 20 protein gives total_protein 20*150/100 = 30 and
        // protein_calories 30*4.1 = 123. The LEFT JOINs keep a recipe with no items as one row
        // whose sums are NULL.
        db.execSQL("CREATE VIEW `recipe_food_items_view` AS SELECT recipe.id AS recipe_id, recipe.name AS recipe_name, (food_item.protein * food_item_amount / 100 * 4.1 ) protein_calories, (food_item.carbs * food_item_amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * food_item_amount / 100 * 9.3 ) fats_calories, (food_item.calories * food_item_amount / 100) total_calories, (food_item.protein * food_item_amount / 100) total_protein, (food_item.carbs * food_item_amount / 100) total_carbohydrates, (food_item.fats * food_item_amount / 100) total_fats FROM recipe LEFT JOIN recipe_food_items ON recipe.id = recipe_food_items.recipe_id LEFT JOIN food_item ON recipe_food_items.food_item_id = food_item.id")
        // An INNER JOIN, so a meal entry appears only while its food item exists; with foreign
        // keys on, the cascade on meal_entry keeps that true.
        db.execSQL("CREATE VIEW `meal_entry_food_item_view` AS SELECT meal_entry.id AS meal_entry_id, meal_label AS meal_entry_label, added_date AS meal_entry_added_date, amount AS meal_entry_food_item_amount, food_item.id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // The same sums per meal entry: amount 50 of an item with 10 fats gives total_fats 5 and
        // fats_calories 46.5.
        db.execSQL("CREATE VIEW `macros_amount_calories_view` AS SELECT meal_label AS meal_entry_label, added_date AS meal_entry_added_date, meal_entry.food_item_id AS food_item_id, (food_item.protein * amount / 100 * 4.1 ) protein_calories, (food_item.carbs * amount / 100 * 4.1 ) carbohydrates_calories, (food_item.fats * amount / 100 * 9.3 ) fats_calories, (food_item.calories * amount / 100) total_calories, (food_item.protein * amount / 100) total_protein, (food_item.carbs * amount / 100) total_carbohydrates, (food_item.fats * amount / 100) total_fats FROM meal_entry INNER JOIN food_item ON meal_entry.food_item_id = food_item.id")
        // Values per 100 units of the item, with no amount applied: protein 10 gives
        // protein_calories 41.
        db.execSQL("CREATE VIEW `food_item_macros_calories_view` AS SELECT id AS food_item_id, name AS food_item_name, calories AS food_item_calories, protein AS food_item_protein, carbs AS food_item_carbs, fats AS food_item_fats, (protein * 4.1 ) protein_calories, (carbs * 4.1 ) carbohydrates_calories, (fats * 9.3 ) fats_calories FROM food_item")
        // food_item_ignored.* passes its five columns through, and the three calorie columns
        // follow them.
        db.execSQL("CREATE VIEW `food_item_ignored_macros_calories` AS SELECT food_item_ignored.*, (protein * 4.1) protein_calories, (carbs * 4.1) carbohydrates_calories, (fats * 9.3) fats_calories FROM food_item_ignored")
        // The triggers go last, once both FTS tables and their content tables exist.
        FTS_SYNC_TRIGGERS.forEach { db.execSQL(it) }
        // room_master_table records IDENTITY_HASH, and RoomOpenHelper reads it back on each later
        // open to decide whether the file holds this schema.
        db.execSQL(RoomMasterTable.CREATE_QUERY)
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
      }

      /**
       * Views go before the tables they read. Dropping an FTS4 table drops its shadow tables.
       */
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Every statement uses IF EXISTS, so running this on a partly built file still succeeds.
        db.execSQL("DROP VIEW IF EXISTS `recipe_food_items_view`")
        db.execSQL("DROP VIEW IF EXISTS `meal_entry_food_item_view`")
        db.execSQL("DROP VIEW IF EXISTS `macros_amount_calories_view`")
        db.execSQL("DROP VIEW IF EXISTS `food_item_macros_calories_view`")
        db.execSQL("DROP VIEW IF EXISTS `food_item_ignored_macros_calories`")
        // The FTS sync triggers live on food_item and activity, and SQLite drops them together
        // with those tables.
        db.execSQL("DROP TABLE IF EXISTS `food_item`")
        db.execSQL("DROP TABLE IF EXISTS `recipe_food_items`")
        db.execSQL("DROP TABLE IF EXISTS `nutrition_limit`")
        db.execSQL("DROP TABLE IF EXISTS `activity_day_summary_fitbit`")
        db.execSQL("DROP TABLE IF EXISTS `body_weight_fitbit`")
        db.execSQL("DROP TABLE IF EXISTS `food_item_serving`")
        db.execSQL("DROP TABLE IF EXISTS `body_weight`")
        db.execSQL("DROP TABLE IF EXISTS `meal_entry`")
        db.execSQL("DROP TABLE IF EXISTS `recipe`")
        db.execSQL("DROP TABLE IF EXISTS `usage_statistics`")
        db.execSQL("DROP TABLE IF EXISTS `food_item_favorite`")
        db.execSQL("DROP TABLE IF EXISTS `food_item_search_term`")
        db.execSQL("DROP TABLE IF EXISTS `food_item_fts`")
        db.execSQL("DROP TABLE IF EXISTS `food_item_ignored`")
        db.execSQL("DROP TABLE IF EXISTS `activity`")
        db.execSQL("DROP TABLE IF EXISTS `activity_fts`")
        db.execSQL("DROP TABLE IF EXISTS `activity_user_generated`")
        db.execSQL("DROP TABLE IF EXISTS `activity_favorite`")
        db.execSQL("DROP TABLE IF EXISTS `activity_search_term`")
        db.execSQL("DROP TABLE IF EXISTS `activity_record`")
        db.execSQL("DROP TABLE IF EXISTS `food_item_barcode`")
        // Callbacks hear of the wipe only after every view and table is gone.
        mCallbacks?.forEach { it.onDestructiveMigration(db) }
      }

      // mCallbacks holds the callbacks added to the builder. AppDatabase.create adds none, so for
      // this app these loops call nothing.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onCreate(db) }
      }

      /**
       * The schema relies on ON DELETE CASCADE, so foreign keys are switched on for every
       * connection.
       */
      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The open connection is stored on the database object before the tracker and the
        // callbacks use it.
        mDatabase = db
        // For example, deleting food_item 7 then also removes the meal_entry, serving, favorite
        // and barcode rows whose food_item_id is 7.
        db.execSQL("PRAGMA foreign_keys = ON")
        // Starts change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(db)
        mCallbacks?.forEach { it.onOpen(db) }
      }

      /**
       * The migrations rebuild the FTS4 tables themselves; the content-sync triggers are set again
       * once they are done.
       */
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes the room_fts_content_sync_ triggers, so none of them fires against an FTS table
        // that a migration has dropped or not yet rebuilt.
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
        // Each statement has IF NOT EXISTS, so this does nothing where a migration has already
        // made the trigger.
        FTS_SYNC_TRIGGERS.forEach { db.execSQL(it) }
      }

      /**
       * After a migration every table must be there with at least the columns the DAOs read.
       */
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Tables are checked in EXPECTED_COLUMNS order, and the first one with a gap fails the
        // whole check. Views, FTS tables, types, nullability and indexes aren't compared, and
        // extra columns pass.
        for ((table, columns) in EXPECTED_COLUMNS) {
          // A table that doesn't exist reads back with no columns, so every listed column counts
          // as missing.
          val _existing: TableInfo = TableInfo.read(db, table)
          val _missing: List<String> = columns.filterNot { it in _existing.columns }
          if (_missing.isNotEmpty()) {
            // For example, a meal_entry without meal_label gives "meal_entry is missing
            // [meal_label]", and Room refuses to open the database with that message.
            return RoomOpenHelper.ValidationResult(false, "$table is missing $_missing")
          }
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, IDENTITY_HASH, IDENTITY_HASH)
    // The SQLite helper opens config.name with the callback above; the factory is the one set on
    // the builder, or Room's framework default.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // An observer of an FTS table is also told about changes to its content table, since the
    // triggers write the FTS index from it.
    val _shadowTablesMap: HashMap<String, String> = HashMap(2)
    _shadowTablesMap["food_item_fts"] = "food_item"
    _shadowTablesMap["activity_fts"] = "activity"
    // An observed query on a view re-runs when any table the view reads changes: one on
    // macros_amount_calories_view updates after a write to meal_entry or food_item.
    val _viewTables: HashMap<String, Set<String>> = HashMap(5)
    _viewTables["recipe_food_items_view"] = hashSetOf("recipe", "recipe_food_items", "food_item")
    _viewTables["meal_entry_food_item_view"] = hashSetOf("meal_entry", "food_item")
    _viewTables["macros_amount_calories_view"] = hashSetOf("meal_entry", "food_item")
    _viewTables["food_item_macros_calories_view"] = hashSetOf("food_item")
    _viewTables["food_item_ignored_macros_calories"] = hashSetOf("food_item_ignored")
    // Every table is listed in the order createAllTables made them; Room rejects an observer that
    // names a table missing from this list.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "food_item", "recipe_food_items", "nutrition_limit", "activity_day_summary_fitbit", "body_weight_fitbit", "food_item_serving", "body_weight", "meal_entry", "recipe", "usage_statistics", "food_item_favorite", "food_item_search_term", "food_item_fts", "food_item_ignored", "activity", "activity_fts", "activity_user_generated", "activity_favorite", "activity_search_term", "activity_record", "food_item_barcode")
  }

  public override fun clearAllTables() {
    // Refuses to run on the main thread, since it writes and vacuums the whole file.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      _db.execSQL("PRAGMA foreign_keys = FALSE")
      super.beginTransaction()
      // Deleting food_item and activity rows fires their BEFORE DELETE sync triggers, which empty
      // food_item_fts and activity_fts, so the FTS tables aren't listed here.
      _db.execSQL("DELETE FROM `food_item`")
      _db.execSQL("DELETE FROM `recipe_food_items`")
      _db.execSQL("DELETE FROM `nutrition_limit`")
      _db.execSQL("DELETE FROM `activity_day_summary_fitbit`")
      _db.execSQL("DELETE FROM `body_weight_fitbit`")
      _db.execSQL("DELETE FROM `food_item_serving`")
      _db.execSQL("DELETE FROM `body_weight`")
      _db.execSQL("DELETE FROM `meal_entry`")
      _db.execSQL("DELETE FROM `recipe`")
      _db.execSQL("DELETE FROM `usage_statistics`")
      _db.execSQL("DELETE FROM `food_item_favorite`")
      _db.execSQL("DELETE FROM `food_item_search_term`")
      _db.execSQL("DELETE FROM `food_item_ignored`")
      _db.execSQL("DELETE FROM `activity`")
      _db.execSQL("DELETE FROM `activity_user_generated`")
      _db.execSQL("DELETE FROM `activity_favorite`")
      _db.execSQL("DELETE FROM `activity_search_term`")
      _db.execSQL("DELETE FROM `activity_record`")
      _db.execSQL("DELETE FROM `food_item_barcode`")
      // If any DELETE throws, this is skipped and endTransaction rolls all of them back.
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs whether or not the deletes succeeded, so the connection isn't left with foreign keys
      // off.
      _db.execSQL("PRAGMA foreign_keys = TRUE")
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM fails inside a transaction, so it is skipped while an outer transaction is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    // Lists, per DAO, the converters its queries use. Only IsoDateConverter appears, and it is the
    // instance AppDatabase.create hands in with addTypeConverter; DAOs with an empty list read
    // nothing through it.
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap[FoodItemDao::class.java] = emptyList()
    _typeConvertersMap[FoodMacrosDao::class.java] = emptyList()
    _typeConvertersMap[FoodItemDerivedDao::class.java] = emptyList()
    _typeConvertersMap[FoodItemServingDao::class.java] = emptyList()
    _typeConvertersMap[FoodItemIgnoredDao::class.java] = emptyList()
    _typeConvertersMap[SearchTermRecordDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[MacrosCaloriesDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[MellaRenFoodItemDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[QuameNiaDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[AvailabilitySchedulers::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[ActivityDao::class.java] = emptyList()
    _typeConvertersMap[ActivityFavoriteDao::class.java] = emptyList()
    _typeConvertersMap[UserGeneratedDao::class.java] = emptyList()
    _typeConvertersMap[ActivitySearchTermRecordDao::class.java] = emptyList()
    _typeConvertersMap[ActivityRecordDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[ActivitySummaryRepository::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[BodyWeightRepository::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[BodyWeightFitbitDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[BodyWeightDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[BribeRexDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[NutritionLimitDao::class.java] = listOf(IsoDateConverter::class.java)
    _typeConvertersMap[RecipeDao::class.java] = emptyList()
    _typeConvertersMap[RecipeFoodItemsDao::class.java] = listOf(IsoDateConverter::class.java)
    return _typeConvertersMap
  }

  /**
   * No auto-migrations, here or in getAutoMigrations: every upgrade goes through the migrations
   * listed in AppDatabase.create.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList()

  /**
   * Each accessor returns the lazily built instance declared at the top of the class, so repeated
   * calls give the same DAO.
   */
  public override fun foodItemDao(): FoodItemDao = _foodItemDao.value

  public override fun foodMacrosDao(): FoodMacrosDao = _foodMacrosDao.value

  public override fun foodItemDerivedDao(): FoodItemDerivedDao = _foodItemDerivedDao.value

  public override fun foodItemServingDao(): FoodItemServingDao = _foodItemServingDao.value

  public override fun foodItemIgnoredDao(): FoodItemIgnoredDao = _foodItemIgnoredDao.value

  public override fun searchTermRecordDao(): SearchTermRecordDao = _searchTermRecordDao.value

  public override fun macrosCaloriesDao(): MacrosCaloriesDao = _macrosCaloriesDao.value

  public override fun mellaRenFoodItemDao(): MellaRenFoodItemDao = _mellaRenFoodItemDao.value

  public override fun quameNiaDao(): QuameNiaDao = _quameNiaDao.value

  public override fun availabilitySchedulers(): AvailabilitySchedulers = _availabilitySchedulers.value

  public override fun activityDao(): ActivityDao = _activityDao.value

  public override fun activityFavoriteDao(): ActivityFavoriteDao = _activityFavoriteDao.value

  public override fun userGeneratedDao(): UserGeneratedDao = _userGeneratedDao.value

  public override fun activitySearchTermRecordDao(): ActivitySearchTermRecordDao = _activitySearchTermRecordDao.value

  public override fun activityRecordDao(): ActivityRecordDao = _activityRecordDao.value

  public override fun activitySummaryRepository(): ActivitySummaryRepository = _activitySummaryRepository.value

  public override fun bodyWeightRepository(): BodyWeightRepository = _bodyWeightRepository.value

  public override fun bodyWeightFitbitDao(): BodyWeightFitbitDao = _bodyWeightFitbitDao.value

  public override fun bodyWeightDao(): BodyWeightDao = _bodyWeightDao.value

  public override fun bribeRexDao(): BribeRexDao = _bribeRexDao.value

  public override fun nutritionLimitDao(): NutritionLimitDao = _nutritionLimitDao.value

  public override fun recipeDao(): RecipeDao = _recipeDao.value

  public override fun recipeFoodItemsDao(): RecipeFoodItemsDao = _recipeFoodItemsDao.value

  /**
   * In FTS_SYNC_TRIGGERS, for each of food_item and activity, BEFORE UPDATE and BEFORE DELETE
   * remove the index row whose docid is the old rowid, and AFTER UPDATE and AFTER INSERT add one
   * for the new row. Renaming food item 7 thus deletes docid 7 and inserts docid 7 with the new
   * name.
   */
  private companion object {
    /**
     * A fixed string, written to room_master_table when the file is created and compared with the
     * stored one on each open.
     */
    const val IDENTITY_HASH: String = "talvitra-schema-22"

    /**
     * Keep each content FTS4 table in step with the table it indexes, as Room does for an
     * FTS entity with a content entity.
     */
    val FTS_SYNC_TRIGGERS: List<String> = listOf(
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_food_item_fts_BEFORE_UPDATE BEFORE UPDATE ON `food_item` BEGIN DELETE FROM `food_item_fts` WHERE `docid`=OLD.`rowid`; END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_food_item_fts_BEFORE_DELETE BEFORE DELETE ON `food_item` BEGIN DELETE FROM `food_item_fts` WHERE `docid`=OLD.`rowid`; END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_food_item_fts_AFTER_UPDATE AFTER UPDATE ON `food_item` BEGIN INSERT INTO `food_item_fts`(`docid`, `id`, `name`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`name`); END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_food_item_fts_AFTER_INSERT AFTER INSERT ON `food_item` BEGIN INSERT INTO `food_item_fts`(`docid`, `id`, `name`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`name`); END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_activity_fts_BEFORE_UPDATE BEFORE UPDATE ON `activity` BEGIN DELETE FROM `activity_fts` WHERE `docid`=OLD.`rowid`; END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_activity_fts_BEFORE_DELETE BEFORE DELETE ON `activity` BEGIN DELETE FROM `activity_fts` WHERE `docid`=OLD.`rowid`; END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_activity_fts_AFTER_UPDATE AFTER UPDATE ON `activity` BEGIN INSERT INTO `activity_fts`(`docid`, `id`, `name`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`name`); END",
        "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_activity_fts_AFTER_INSERT AFTER INSERT ON `activity` BEGIN INSERT INTO `activity_fts`(`docid`, `id`, `name`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`name`); END"
    )

    /**
     * The columns each table must have at least, for onValidateSchema.
     */
    val EXPECTED_COLUMNS: Map<String, List<String>> = mapOf(
        "food_item" to listOf("id", "name", "calories", "protein", "carbs", "fats"),
        "meal_entry" to listOf("id", "amount", "meal_label", "added_date", "food_item_id"),
        "body_weight" to listOf("id", "weight", "added_date"),
        "body_weight_fitbit" to listOf("body_weight_id", "remote_data_source_id"),
        "food_item_serving" to listOf("food_item_id", "food_item_serving_size"),
        "food_item_barcode" to listOf("barcode", "food_item_id"),
        "food_item_favorite" to listOf("food_item_id"),
        "food_item_ignored" to listOf("name", "calories", "protein", "carbs", "fats"),
        "food_item_search_term" to listOf("search_date", "search_term"),
        "recipe" to listOf("id", "name"),
        "recipe_food_items" to listOf("recipe_id", "food_item_id", "food_item_amount"),
        "nutrition_limit" to listOf("id", "start_date", "calories", "protein", "carbs", "fats"),
        "usage_statistics" to listOf("id", "timestamp"),
        "activity" to listOf("id", "name", "cal_kg_min"),
        "activity_user_generated" to listOf("activity_id"),
        "activity_favorite" to listOf("activity_id"),
        "activity_search_term" to listOf("search_date", "search_term"),
        "activity_record" to listOf("id", "duration", "local_date", "activity_id"),
        "activity_day_summary_fitbit" to listOf("id", "local_date", "calories_goal", "calories_count",
            "calories_bmr", "calories_activity", "steps", "distance"),
    )
  }
}
