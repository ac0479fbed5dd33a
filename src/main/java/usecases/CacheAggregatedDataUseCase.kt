/*
 * Merges a backup into the database in two stages: every table category is written by raw SQL
 * inside one Room transaction on the IO dispatcher, and only after that commits is the backup's
 * profile saved through SaveUserDataUseCase. Rows that other rows point to (food items,
 * activities, body weights) are resolved by helpers that insert the row if its key is free and
 * then read back the stored id, so links always use the id already in the database. Rows with no
 * natural key are kept from duplicating by an INSERT … WHERE NOT EXISTS guard on all their
 * columns.
 */
package usecases

import androidx.sqlite.db.SupportSQLiteDatabase
import app.activity.Activity
import app.aggregate.SyncDataDto
import app.database.migrations.IsoDateConverter
import app.food.FoodItem
import app.userdata.save.SaveUserDataUseCase
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restores a backup (job 77): adds the chosen categories of [SyncDataDto] to what is stored.
 *
 * Stored rows win: a food item, activity or recipe whose name is taken, and a body weight, Fitbit
 * day or daily goal whose date is taken, are left as they are, and a meal entry or activity record
 * that is already stored is not added again, so importing the same backup twice changes nothing.
 * Food items and activities that entries refer to are added with them. The tables are written in
 * one transaction: a failure leaves them as they were. A profile in the backup replaces the
 * stored one.
 */
class CacheAggregatedDataUseCase(
    private val database: AppDatabase,
    private val saveUserDataUseCase: SaveUserDataUseCase,
) {

    /**
     * Turns each LocalDate into the string that is written to the date columns. Because the same
     * converter also produces the values the lookups compare against, a stored date and a backup
     * date match.
     */
    private val dates = IsoDateConverter()

    /**
     * Every exception becomes a failed Result, whether it comes from SQL, from a failed !! lookup
     * or from the profile save. Because the profile is saved after the transaction has committed,
     * a failure there does not undo the tables.
     */
    suspend fun cacheAggregatedData(aggregatedData: SyncDataDto): Result<Unit> = runCatching {
        withContext(Dispatchers.IO) {
            // The transaction commits only if the block returns normally. An exception thrown
            // anywhere inside it rolls back every table written so far.
            database.runInTransaction {
                database.openHelper.writableDatabase.writeTables(aggregatedData)
            }
        }
        // Only the last profile in the list is saved. An empty list saves none.
        aggregatedData.userData.lastOrNull()?.let { userData ->
            saveUserDataUseCase.saveUserData(userData).getOrThrow()
        }
    }

    private fun SupportSQLiteDatabase.writeTables(data: SyncDataDto) {
        // For each name, the first insert fixes the nutrients and later inserts of that name are
        // ignored. Since this list is written before the favorites, servings, entries and recipes,
        // its nutrients win over the copies those carry.
        data.foodItems.forEach { foodItemId(it) }
        data.foodItemsIgnored.forEach { foodItem ->
            execSQL(
                "INSERT OR IGNORE INTO food_item_ignored (name, calories, protein, carbs, fats) VALUES (?, ?, ?, ?, ?)",
                arrayOf<Any>(foodItem.name, foodItem.calories, foodItem.protein, foodItem.carbs, foodItem.fats),
            )
        }
        // The food item goes through foodItemId, so a favorite whose food is missing from the
        // backup's food list still adds that food.
        data.foodItemFavorites.forEach { foodItem ->
            execSQL("INSERT OR IGNORE INTO food_item_favorite (food_item_id) VALUES (?)", arrayOf<Any>(foodItemId(foodItem)))
        }
        data.foodItemServings.forEach { serving ->
            execSQL(
                "INSERT OR IGNORE INTO food_item_serving (food_item_id, food_item_serving_size) VALUES (?, ?)",
                arrayOf<Any>(foodItemId(serving), serving.serving.servingSize),
            )
        }
        data.activities.forEach { activityId(it) }
        data.activityFavorites.forEach { activity ->
            execSQL("INSERT OR IGNORE INTO activity_favorite (activity_id) VALUES (?)", arrayOf<Any>(activityId(activity)))
        }
        // The guard needs its three values twice: once for the SELECT and once for the subquery.
        // For example, (30, date, 5) is sent as (30, date, 5, 30, date, 5). Two identical records
        // in one backup therefore also collapse into one row.
        data.activityRecords.forEach { record ->
            execSQL(
                "INSERT INTO activity_record (duration, local_date, activity_id) SELECT ?, ?, ? WHERE NOT EXISTS " +
                    "(SELECT 1 FROM activity_record WHERE duration = ? AND local_date = ? AND activity_id = ?)",
                arrayOf<Any>(record.activityDuration.durationValue.minutes, dates.formatLocalDate(record.localDate), activityId(record.activityDuration))
                    .let { values -> arrayOf(*values, *values) },
            )
        }
        // Uses the same guard as the activity records, with four values sent as eight. The meal
        // label is stored as the meal type's enum name.
        data.mellaRenFoodItems.forEach { meal ->
            execSQL(
                "INSERT INTO meal_entry (amount, meal_label, added_date, food_item_id) SELECT ?, ?, ?, ? WHERE NOT EXISTS " +
                    "(SELECT 1 FROM meal_entry WHERE amount = ? AND meal_label = ? AND added_date = ? AND food_item_id = ?)",
                arrayOf<Any>(meal.foodItemAmount.amount.amount, meal.mealType.name, dates.formatLocalDate(meal.localDate), foodItemId(meal.foodItemAmount))
                    .let { values -> arrayOf(*values, *values) },
            )
        }
        data.bodyWeights.forEach { bodyWeight ->
            bodyWeightId(bodyWeight.localDate, bodyWeight.weight.value)
        }
        // bodyWeightId looks the weight up by date. A Fitbit weight on a date that already has a
        // weight is therefore linked to the stored row, and the backup's value for that date is
        // dropped.
        data.bodyWeightsFitbit.forEach { bodyWeight ->
            execSQL(
                "INSERT OR IGNORE INTO body_weight_fitbit (body_weight_id, remote_data_source_id) VALUES (?, ?)",
                arrayOf<Any>(bodyWeightId(bodyWeight.localDate, bodyWeight.weight.value), bodyWeight.remoteId.value),
            )
        }
        data.activityDaySummaries.forEach { day ->
            execSQL(
                "INSERT OR IGNORE INTO activity_day_summary_fitbit (local_date, calories_goal, calories_count, calories_bmr, " +
                    "calories_activity, steps, distance) VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any>(
                    dates.formatLocalDate(day.localDate), day.caloriesGoal.value, day.caloriesCount.value, day.caloriesBMR.value,
                    day.caloriesActivity.value, day.steps.value, day.distance.value,
                ),
            )
        }
        data.nutritionLimits.forEach { limit ->
            execSQL(
                "INSERT OR IGNORE INTO nutrition_limit (start_date, calories, protein, carbs, fats) VALUES (?, ?, ?, ?, ?)",
                arrayOf<Any>(
                    dates.formatLocalDate(limit.source), limit.amounts.caloriesTotal, limit.amounts.proteinAmount,
                    limit.amounts.carbsAmount, limit.amounts.fatsAmount,
                ),
            )
        }
        data.recipeFoodItems.forEach { recipe ->
            // A recipe whose name is taken keeps its own ingredients.
            if (longOrNull("SELECT id FROM recipe WHERE name = ?", recipe.name) != null) return@forEach
            execSQL("INSERT INTO recipe (name) VALUES (?)", arrayOf<Any>(recipe.name))
            // Reads back the id of the recipe that was just inserted. Its ingredients then point
            // to this recipe, while each food item is resolved or added through foodItemId.
            val recipeId = longOrNull("SELECT id FROM recipe WHERE name = ?", recipe.name)!!
            recipe.foodItems.forEach { ingredient ->
                execSQL(
                    "INSERT OR IGNORE INTO recipe_food_items (recipe_id, food_item_id, food_item_amount) VALUES (?, ?, ?)",
                    arrayOf<Any>(recipeId, foodItemId(ingredient), ingredient.amount.amount),
                )
            }
        }
    }

    /**
     * The id of the stored food item of this name, added with the backup's nutrients when none is.
     */
    private fun SupportSQLiteDatabase.foodItemId(foodItem: FoodItem): Long {
        execSQL(
            "INSERT OR IGNORE INTO food_item (name, calories, protein, carbs, fats) VALUES (?, ?, ?, ?, ?)",
            arrayOf<Any>(foodItem.name, foodItem.calories, foodItem.protein, foodItem.carbs, foodItem.fats),
        )
        // Looks the item up by name, so the result is the stored row's id whether or not the
        // insert above added it. If no row of that name exists, !! throws and the transaction
        // rolls back.
        return longOrNull("SELECT id FROM food_item WHERE name = ?", foodItem.name)!!
    }

    /**
     * Gives the id of the stored activity with this name, adding the activity with the backup's
     * calorie rate when none has the name.
     */
    private fun SupportSQLiteDatabase.activityId(activity: Activity): Long {
        execSQL(
            "INSERT OR IGNORE INTO activity (name, cal_kg_min) VALUES (?, ?)",
            arrayOf<Any>(activity.name, activity.calorieRate.value),
        )
        return longOrNull("SELECT id FROM activity WHERE name = ?", activity.name)!!
    }

    /**
     * The date is formatted once and used for both the insert and the lookup. The returned id is
     * that of the weight stored for the date, whatever its value.
     */
    private fun SupportSQLiteDatabase.bodyWeightId(localDate: kotlinx.datetime.LocalDate, weight: Float): Long {
        val date = dates.formatLocalDate(localDate)
        execSQL("INSERT OR IGNORE INTO body_weight (weight, added_date) VALUES (?, ?)", arrayOf<Any>(weight, date))
        return longOrNull("SELECT id FROM body_weight WHERE added_date = ?", date)!!
    }

    /**
     * Reads the first column of the first row and returns null when the query yields no row. The
     * cursor is closed by use.
     */
    private fun SupportSQLiteDatabase.longOrNull(sql: String, vararg args: Any): Long? =
        query(sql, args).use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else null }
}
