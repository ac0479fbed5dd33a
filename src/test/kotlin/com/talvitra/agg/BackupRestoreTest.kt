/*
 * Restores a backup through `CacheAggregatedDataUseCase`. The use case writes rows into the
 * database and passes the profile to `SaveUserDataUseCase`, which stores it in DataStore-backed
 * settings. The backup holds one oats food item with its amount, one running record, one meal
 * entry, one body weight, one recipe and a default profile. `rowCounts` reads nine tables in a
 * fixed order. One test restores the backup twice over a food_item row that already exists and
 * expects single rows and an unchanged stored row. The other makes recipe inserts abort and
 * expects all nine tables to end up empty.
 */
package com.talvitra.agg

import activity.ActivityDto
import app.activity.Activity
import app.activity.ActivityDuration
import app.age.AgeCalculator
import app.aggregate.SyncDataDto
import app.bodyweight.fitbit.BodyWeightFitbit
import app.meal.entry.MellaRen
import app.progression.ConstraintSelector
import app.progression.WeightConstraintProvider
import app.recipe.RecipeDto
import app.recipe.RecipeFoodItemsDto
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.summary.ActivityRecord
import app.userdata.UserDataDefaults
import app.userdata.save.SaveUserDataUseCase
import app.userdata.usecases.UserDataStreamProvider
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import food.item.dto.FoodItemAmountDto
import food.item.dto.FoodItemDto
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import nutrition.height.HeightCalculator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import usecases.CacheAggregatedDataUseCase

/**
 * Restoring a backup (job 77) adds what is missing and leaves stored rows as they are.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val userDataSetting =
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    /**
     * The profile is saved through the same use case the goal wizard uses, so its saved values go
     * into the same settings store.
     */
    private val restore = CacheAggregatedDataUseCase(
        database,
        SaveUserDataUseCase(
            userDataSetting,
            UserDataStreamProvider(userDataSetting),
            ConstraintSelector(WeightConstraintProvider(context.resources)),
            HeightCalculator(),
            AgeCalculator(),
        ),
    )

    /**
     * Every dated row in the backup shares this one day.
     */
    private val day = LocalDate(2024, 3, 1)
    /**
     * Every food entry in the backup is named Oats with 389 calories; the first test expects all
     * of them to end up in a single food_item row.
     */
    private val oats = FoodItemDto("Oats", 389f, 16.9f, 66.3f, 6.9f)
    private val oatsAmount = FoodItemAmountDto("Oats", 389f, 16.9f, 66.3f, 6.9f, 50f)
    private val running = ActivityDto("Running", ActivityDto.CalKgMin(0.16f))
    /**
     * `activityDuration` delegates its Activity members to `running` and adds only a 30-minute
     * duration.
     */
    private val runningRecord = object : ActivityRecord {
        override val localDate = day
        override val activityDuration = object : ActivityDuration, Activity by running {
            override val durationValue = object : Activity.Duration { override val minutes = 30L }
        }
    }
    /**
     * Categories not named here take the defaults of `SyncDataDtoImpl`.
     */
    private val backup = SyncDataDto.SyncDataDtoImpl(
        foodItemFavorites = listOf(oats),
        activityRecords = listOf(runningRecord),
        mellaRenFoodItems = listOf(MellaRen.Dto(oatsAmount, MealType.BREAKFAST, day)),
        bodyWeightsFitbit = listOf(BodyWeightFitbit.Dto(day, BodyWeight.Weight.of(80f), BodyWeightFitbit.FitbitId(7))),
        recipeFoodItems = listOf(RecipeFoodItemsDto(RecipeDto("Porridge"), listOf(oatsAmount))),
        userData = listOf(UserDataDefaults.create()),
    )

    @After
    fun close() = database.close()

    /**
     * Reads the single value of `count(*)` for the named table; `use` closes the cursor.
     */
    private fun count(table: String): Long =
        database.query("SELECT count(*) FROM $table", emptyArray()).use { it.moveToFirst(); it.getLong(0) }

    /**
     * The order here is the order of the expected lists in both tests.
     */
    private fun rowCounts() = listOf(
        "food_item", "food_item_favorite", "activity", "activity_record", "meal_entry",
        "body_weight", "body_weight_fitbit", "recipe", "recipe_food_items",
    ).map(::count)

    @Test
    fun restoringTheSameBackupTwiceAddsItsRowsOnce() = runBlocking {
        // A stored Oats with 100 calories differs from the backup's 389, so the test can tell
        // whether the restore overwrote it.
        database.openHelper.writableDatabase.execSQL(
            "INSERT INTO food_item (name, calories, protein, carbs, fats) VALUES ('Oats', 100, 1, 2, 3)"
        )

        // The second restore runs over rows that the first one already wrote.
        assertTrue(restore.cacheAggregatedData(backup).isSuccess)
        assertTrue(restore.cacheAggregatedData(backup).isSuccess)

        // One row per table after two restores, and food_item still holds only the row inserted
        // above.
        assertEquals(listOf(1L, 1L, 1L, 1L, 1L, 1L, 1L, 1L, 1L), rowCounts())
        val storedCalories = database.query("SELECT calories FROM food_item", emptyArray())
            .use { it.moveToFirst(); it.getFloat(0) }
        // The stored row keeps 100 calories, so the restore left it as it was.
        assertEquals(100f, storedCalories, 0.01f)
        // The backup's default profile was saved, giving the default weight of 70.
        assertEquals(70f, userDataSetting.userDataOrThrow().weight, 0.01f)
    }

    @Test
    fun aRestoreThatFailsPartWayLeavesTheTablesAsTheyWere() = runBlocking {
        // Recipes are written after the entries, so the entries must be rolled back.
        database.openHelper.writableDatabase.execSQL(
            "CREATE TRIGGER reject_recipes BEFORE INSERT ON recipe BEGIN SELECT RAISE(ABORT, 'rejected'); END"
        )

        // The trigger's abort is reported as a failed result rather than thrown out of the call.
        assertTrue(restore.cacheAggregatedData(backup).isFailure)
        // Nine zeros, one for each table in `rowCounts`.
        assertEquals(List(9) { 0L }, rowCounts())
    }
}
