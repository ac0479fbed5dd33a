/*
 * Builds one SyncDataDto for the full backup. It calls each per-kind sharing reader once, reads
 * the food-item and activity-summary tables through their DAOs, and runs raw SQL for activities,
 * favorite activities and nutrition limits. Everything runs inside an option block wrapped in
 * Option.catch, so a None from any reader or any non-fatal exception while reading ends the whole
 * fetch with None. flatten then merges the two Option layers into one. The raw-SQL helpers switch
 * to the IO dispatcher and map each cursor row by column position into the private Activity
 * implementations below or into BribeRexDto.
 */
package aggregateddata.usecases

import app.activity.Activity
import app.aggregate.SyncDataDto
import app.macros.MacrosState
import app.sharing.fetch.FetchSharingDataBodyWeightUseCase
import app.sharing.fetch.FetchSharingDataFoodItemUseCase
import app.userdata.usecases.FetchUserDataUseCase
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.option
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate
import nutrition.limit.BribeRexDto
import sharingdata.FetchSharingDataActivityUseCase
import sharingdata.FetchSharingDataMealEntryUseCase
import sharingdata.FetchSharingDataRecipeUseCase

/**
 * Reads everything the full-data backup (job 76) holds: every table the app keeps, and the
 * profile once the user has saved one. The per-kind readers of the JSON sharing supply the
 * categories they cover.
 */
class FetchAggregatedDataUseCase(
    private val database: AppDatabase,
    private val fetchFoodItemsUseCase: FetchSharingDataFoodItemUseCase,
    private val fetchActivityRecordsUseCase: FetchSharingDataActivityUseCase,
    private val fetchMealEntriesUseCase: FetchSharingDataMealEntryUseCase,
    private val fetchBodyWeightsUseCase: FetchSharingDataBodyWeightUseCase,
    private val fetchRecipesUseCase: FetchSharingDataRecipeUseCase,
    private val fetchUserDataUseCase: FetchUserDataUseCase,
) {

    /**
     * None when any table can't be read; a profile never saved only leaves its category empty.
     */
    suspend fun fetchAggregatedData(): Option<SyncDataDto> = Option.catch {
        // Each bind ends the block with None as soon as its reader returns None, so a backup with
        // some categories silently missing is never returned; only the user data tolerates
        // absence, through getOrNull and listOfNotNull.
        option {
            // Food items and body weights are fetched first and kept, because two fields are taken
            // from each result, so each reader runs only once.
            val foodItems = fetchFoodItemsUseCase().bind().aggregatedData
            val bodyWeights = fetchBodyWeightsUseCase().bind().aggregatedData
            // A recipe result of None becomes null through getOrNull, and ensureNotNull then ends
            // the block with None, so missing recipes fail the backup like any other category.
            SyncDataDto.SyncDataDtoImpl(
                foodItems = database.foodItemDao().getAll().first(),
                foodItemsIgnored = database.foodItemIgnoredDao().getAll().first(),
                foodItemFavorites = foodItems.foodItemFavorites,
                foodItemServings = foodItems.foodItemServings,
                activities = readActivities(ACTIVITIES_QUERY),
                activityFavorites = readActivities(ACTIVITY_FAVORITES_QUERY),
                activityRecords = fetchActivityRecordsUseCase().bind().aggregatedData.activityRecords,
                mellaRenFoodItems = fetchMealEntriesUseCase().bind().aggregatedData.mellaRenFoodItems,
                bodyWeights = bodyWeights.bodyWeights,
                bodyWeightsFitbit = bodyWeights.bodyWeightsFitbit,
                activityDaySummaries = database.activitySummaryRepository().getAllDaySummaries(),
                nutritionLimits = readNutritionLimits(),
                recipeFoodItems = fetchRecipesUseCase.fetchSharingData().getOrNull()
                    .let { recipes -> ensureNotNull(recipes) }
                    .aggregatedData.recipeFoodItems,
                userData = listOfNotNull(fetchUserDataUseCase().getOrNull()),
            )
        }
    }.flatten()

    /**
     * Column positions 0, 1 and 2 rely on both queries selecting id, name and cal_kg_min in that
     * order. use closes the cursor even when reading a row throws.
     */
    private suspend fun readActivities(query: String): List<Activity> = withContext(Dispatchers.IO) {
        database.query(query, emptyArray()).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    // A row (3, "Running", 0.15) becomes an activity with id 3, that name and a
                    // calorie rate of 0.15 per kilogram and minute.
                    add(CatalogueActivity(ActivityId(cursor.getLong(0)), cursor.getString(1), CalorieRate(cursor.getFloat(2))))
                }
            }
        }
    }

    private suspend fun readNutritionLimits(): List<MacrosState> = withContext(Dispatchers.IO) {
        database.query(NUTRITION_LIMITS_QUERY, emptyArray()).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    // Column 0 is start_date, which LocalDate.parse expects as ISO yyyy-MM-dd
                    // text; a value it can't parse throws, and Option.catch turns that into None
                    // for the whole backup. Columns 1 to 4 are calories, protein, carbs and fats.
                    add(
                        BribeRexDto(
                            limit = BribeRexDto.MacrosAmountCaloriesDto(
                                caloriesTotal = cursor.getFloat(1),
                                proteinAmount = cursor.getFloat(2),
                                carbsAmount = cursor.getFloat(3),
                                fatsAmount = cursor.getFloat(4),
                            ),
                            localDate = LocalDate.parse(cursor.getString(0)),
                        )
                    )
                }
            }
        }
    }

    /**
     * Plain row holders, so activities read by raw SQL can be placed in the backup as Activity
     * values.
     */
    private data class CatalogueActivity(
        override val id: Activity.ActivityId,
        override val name: String,
        override val calorieRate: Activity.CalorieRate,
    ) : Activity

    @JvmInline
    private value class ActivityId(override val value: Long) : Activity.ActivityId

    @JvmInline
    private value class CalorieRate(override val value: Float) : Activity.CalorieRate

    private companion object {
        /**
         * ORDER BY id keeps the list order the same from one backup to the next while the table is
         * unchanged.
         */
        const val ACTIVITIES_QUERY = "SELECT id, name, cal_kg_min FROM activity ORDER BY id"
        /**
         * The inner join yields the full activity row for each favorite; a favorite with no
         * matching activity row is left out.
         */
        const val ACTIVITY_FAVORITES_QUERY =
            "SELECT activity.id, activity.name, activity.cal_kg_min FROM activity_favorite " +
                "INNER JOIN activity ON activity.id = activity_favorite.activity_id ORDER BY activity.id"
        /**
         * Limits come back in start_date order, oldest first.
         */
        const val NUTRITION_LIMITS_QUERY =
            "SELECT start_date, calories, protein, carbs, fats FROM nutrition_limit ORDER BY start_date"
    }
}
