/*
 * Seeds the database with one activity, one nutrition limit and one activity day summary, then
 * runs `FetchAggregatedDataUseCase` and checks that the backup carries each row. The use case is
 * assembled from a per-category fetch use case for each of those categories, each over DAOs of the
 * same database, plus a profile reader over DataStore-backed settings. The profile appears in the
 * backup only after it is saved: before that, `userData` is empty.
 */
package com.talvitra.agg

import aggregateddata.usecases.FetchAggregatedDataUseCase
import app.activity.summary.ActivityDaySummaryDto
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.sharing.fetch.FetchSharingDataBodyWeightUseCase
import app.sharing.fetch.FetchSharingDataFoodItemUseCase
import app.userdata.usecases.FetchUserDataUseCase
import com.talvitra.UserData
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import nutrition.limit.BribeRexDto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sharingdata.FetchSharingDataActivityUseCase
import sharingdata.FetchSharingDataMealEntryUseCase
import sharingdata.FetchSharingDataRecipeUseCase

/**
 * The full-data backup (job 76) gathers every stored category.
 */
@RunWith(RobolectricTestRunner::class)
class BackupExportTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * Settings are stored through DataStore under the test application's context;
     * `FetchUserDataUseCase` reads the profile from here.
     */
    private val userDataSetting =
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    /**
     * Every category reader shares this database, so rows written by the test are what the backup
     * gathers.
     */
    private val fetch = FetchAggregatedDataUseCase(
        database,
        FetchSharingDataFoodItemUseCase(database.foodMacrosDao(), database.foodItemServingDao()),
        FetchSharingDataActivityUseCase(database),
        FetchSharingDataMealEntryUseCase(database.mellaRenFoodItemDao()),
        FetchSharingDataBodyWeightUseCase(database.bodyWeightRepository(), database.bodyWeightFitbitDao()),
        FetchSharingDataRecipeUseCase(database),
        FetchUserDataUseCase(userDataSetting),
    )

    @After
    fun close() = database.close()

    @Test
    fun backupHoldsTheStoredCategoriesAndTheProfileOnceSaved() = runBlocking {
        // Raw SQL writes straight to the `activity` table, so the column names must match the
        // schema.
        database.openHelper.writableDatabase.execSQL("INSERT INTO activity (name, cal_kg_min) VALUES ('Rowing', 0.12)")
        // The calories total is 2000, and the date is kept as the limit's `source`.
        database.nutritionLimitDao().insert(
            BribeRexDto(BribeRexDto.MacrosAmountCaloriesDto(2000f, 120f, 220f, 70f), LocalDate(2026, 3, 1))
        )
        database.activitySummaryRepository().insertDaySummary(
            ActivityDaySummaryDto(
                LocalDate(2026, 3, 1),
                ActivityDaySummaryDto.CaloriesGoal(2500f),
                ActivityDaySummaryDto.CaloriesCount(2100f),
                ActivityDaySummaryDto.CaloriesBMR(1500f),
                ActivityDaySummaryDto.CaloriesActivity(600f),
                ActivityDaySummaryDto.Distance(5f),
                ActivityDaySummaryDto.Steps(7000f),
            )
        )

        // `getOrNull()!!` turns a failed fetch into a NullPointerException that fails the test.
        val backup = fetch.fetchAggregatedData().getOrNull()!!
        assertEquals(listOf("Rowing"), backup.activities.map { it.name })
        assertEquals(2000f, backup.nutritionLimits.single().amounts.caloriesTotal, 0.01f)
        assertEquals(LocalDate(2026, 3, 1), backup.nutritionLimits.single().source)
        assertEquals(7000f, backup.activityDaySummaries.single().steps.value, 0.01f)
        // With no profile saved, the backup holds no profile rather than a default one.
        assertEquals(0, backup.userData.size)

        // The saved weight of 80 must appear in a second fetch, so the profile is read anew on
        // each fetch.
        userDataSetting.updateUserData(UserData(age = 40, height = 180f, weight = 80f))
        assertEquals(80f, fetch.fetchAggregatedData().getOrNull()!!.userData.single().weight.value, 0.01f)
    }
}
