/*
 * Declares the Room database that lists every DAO the app uses and opens it through create.
 * AppDatabase_Impl backs each abstract accessor with one instance built on first request. create
 * chains the migrations from version 1 up to VERSION, so an installed file at version 5 runs 5→6,
 * 6→7, … 21→22 in order the first time it is opened.
 */
package com.talvitra.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import activitysummary.ActivitySummaryRepository
import app.activity.data.ActivityDao
import app.activity.data.ActivityFavoriteDao
import app.activity.data.SearchTermRecordDao as ActivitySearchTermRecordDao
import app.activity.data.UserGeneratedDao
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.fitbit.BodyWeightFitbitDao
import app.data.BribeRexDao
import app.database.migrations.ActivityDaySummaryMigration6To7
import app.database.migrations.BodyWeightFitbitMigration7To8
import app.database.migrations.BribeRexMigration4To5
import app.database.migrations.FoodItemServingMigration8To9
import app.database.migrations.IsoDateConverter
import app.database.migrations.MellaRenBodyWeightMigration5To6
import app.database.migrations.Migration10To11
import app.database.migrations.Migration11To12
import app.database.migrations.Migration12To13
import app.database.migrations.Migration13To14
import app.database.migrations.Migration14To15
import app.database.migrations.Migration15To16
import app.database.migrations.Migration16To17
import app.database.migrations.Migration17To18
import app.database.migrations.Migration18To19
import app.database.migrations.Migration19To20
import app.database.migrations.Migration1To2
import app.database.migrations.Migration20To21
import app.database.migrations.Migration21To22
import app.database.migrations.Migration2To3
import app.database.migrations.Migration9To10
import app.database.migrations.RecipeMigration3To4
import app.dto.ActivityRecordDao
import app.recipe.dao.RecipeFoodItemsDao
import app.recipe.db.RecipeDao
import bodyweight.dao.BodyWeightDao
import database.mellaren.AvailabilitySchedulers
import database.mellaren.MacrosCaloriesDao
import database.mellaren.MellaRenFoodItemDao
import database.mellaren.QuameNiaDao
import food.data.FoodItemDao
import food.data.FoodItemDerivedDao
import food.data.FoodItemIgnoredDao
import food.data.FoodItemServingDao
import food.data.FoodMacrosDao
import food.data.SearchTermRecordDao
import nutrition.dao.NutritionLimitDao

/**
 * The app's Room database. Its schema is the one the migrations build, version [VERSION]; the DAOs
 * read dates through the provided [IsoDateConverter].
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * searchTermRecordDao and activitySearchTermRecordDao are two different interfaces with the
     * same simple name, one from food.data and one from app.activity.data.
     */
    abstract fun foodItemDao(): FoodItemDao

    abstract fun foodMacrosDao(): FoodMacrosDao

    abstract fun foodItemDerivedDao(): FoodItemDerivedDao

    abstract fun foodItemServingDao(): FoodItemServingDao

    abstract fun foodItemIgnoredDao(): FoodItemIgnoredDao

    abstract fun searchTermRecordDao(): SearchTermRecordDao

    abstract fun macrosCaloriesDao(): MacrosCaloriesDao

    abstract fun mellaRenFoodItemDao(): MellaRenFoodItemDao

    abstract fun quameNiaDao(): QuameNiaDao

    abstract fun availabilitySchedulers(): AvailabilitySchedulers

    /**
     * Of the activity DAOs, only activityRecordDao reads its dates through IsoDateConverter,
     * according to the converter map in AppDatabase_Impl.
     */
    abstract fun activityDao(): ActivityDao

    abstract fun activityFavoriteDao(): ActivityFavoriteDao

    abstract fun userGeneratedDao(): UserGeneratedDao

    abstract fun activitySearchTermRecordDao(): ActivitySearchTermRecordDao

    abstract fun activityRecordDao(): ActivityRecordDao

    /**
     * activitySummaryRepository and bodyWeightRepository are served by AppDatabase_Impl like the
     * DAOs; bodyWeightRepository is served by BodyWeightDaoImpl.
     */
    abstract fun activitySummaryRepository(): ActivitySummaryRepository

    abstract fun bodyWeightRepository(): BodyWeightRepository

    abstract fun bodyWeightFitbitDao(): BodyWeightFitbitDao

    abstract fun bodyWeightDao(): BodyWeightDao

    abstract fun bribeRexDao(): BribeRexDao

    /**
     * nutritionLimitDao, bribeRexDao and the body weight DAOs are all registered with
     * IsoDateConverter.
     */
    abstract fun nutritionLimitDao(): NutritionLimitDao

    abstract fun recipeDao(): RecipeDao

    abstract fun recipeFoodItemsDao(): RecipeFoodItemsDao

    companion object {
        /**
         * Must equal the end of the last migration in create, Migration21To22. Opening a file
         * whose version has no path to this one makes Room throw, because create sets no
         * destructive fallback.
         */
        const val VERSION: Int = 22
        /**
         * The file sits in the app's database directory. Under a different name, Room would open a
         * fresh database built by createAllTables instead of the existing one.
         */
        const val NAME: String = "talvitra.db"

        /**
         * Opens the database file [NAME], migrating an older one to [VERSION] with its data.
         */
        fun create(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, NAME)
                .addTypeConverter(IsoDateConverter())
                .addMigrations(
                    Migration1To2(), Migration2To3(), RecipeMigration3To4(), BribeRexMigration4To5(),
                    MellaRenBodyWeightMigration5To6(), ActivityDaySummaryMigration6To7(),
                    BodyWeightFitbitMigration7To8(), FoodItemServingMigration8To9(), Migration9To10(),
                    Migration10To11(), Migration11To12(), Migration12To13(), Migration13To14(),
                    Migration14To15(), Migration15To16(), Migration16To17(), Migration17To18(),
                    Migration18To19(), Migration19To20(), Migration20To21(), Migration21To22()
                )
                .build()
    }
}
