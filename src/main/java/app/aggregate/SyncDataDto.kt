/*
 * Groups fourteen lists of food, activity, body-weight, nutrition-limit, recipe and user records
 * into one sealed interface. SyncDataDtoImpl is the implementation declared here. Every list in it
 * defaults to empty, so a caller can fill only the categories it has and leave the rest out.
 */
package app.aggregate

import app.auth.model.ActivityDaySummary
import app.food.FoodItem
import app.food.MealFoodItem
import app.macros.MacrosState
import app.meal.entry.MellaRen
import app.summary.ActivityRecord
import com.talvitra.bodyweight.BodyWeight
import app.bodyweight.fitbit.BodyWeightFitbit
import app.recipe.RecipeFoodItem
import app.userdata.UserData2 as UserData
import app.activity.Activity

sealed interface SyncDataDto {

    val foodItems: List<FoodItem>
    /**
     * foodItems, foodItemsIgnored and foodItemFavorites share the FoodItem type, and nothing here
     * stops one item from appearing in more than one of them.
     */
    val foodItemsIgnored: List<FoodItem>
    val foodItemFavorites: List<FoodItem>
    val foodItemServings: List<MealFoodItem>
    val activities: List<Activity>
    val activityFavorites: List<Activity>
    val activityRecords: List<ActivityRecord>
    val mellaRenFoodItems: List<MellaRen>
    val bodyWeights: List<BodyWeight>
    val bodyWeightsFitbit: List<BodyWeightFitbit>
    val activityDaySummaries: List<ActivityDaySummary>
    val nutritionLimits: List<MacrosState>
    val recipeFoodItems: List<RecipeFoodItem>
    /**
     * UserData is the import alias for UserData2, so these entries are UserData2 values.
     */
    val userData: List<UserData>

    /**
     * Wraps a String as its own type, which the compiler usually represents as the bare String at
     * runtime.
     */
    @JvmInline
    value class SerializedString(val value: String)

    /**
     * As a data class, equality and copy cover all fourteen lists. SyncDataDtoImpl() is an empty
     * bundle, and copy(bodyWeights = list) replaces only that category.
     */
    data class SyncDataDtoImpl(
        override val foodItems: List<FoodItem> = emptyList(),
        override val foodItemsIgnored: List<FoodItem> = emptyList(),
        override val foodItemFavorites: List<FoodItem> = emptyList(),
        override val foodItemServings: List<MealFoodItem> = emptyList(),
        override val activities: List<Activity> = emptyList(),
        override val activityFavorites: List<Activity> = emptyList(),
        override val activityRecords: List<ActivityRecord> = emptyList(),
        override val mellaRenFoodItems: List<MellaRen> = emptyList(),
        override val bodyWeights: List<BodyWeight> = emptyList(),
        override val bodyWeightsFitbit: List<BodyWeightFitbit> = emptyList(),
        override val activityDaySummaries: List<ActivityDaySummary> = emptyList(),
        override val nutritionLimits: List<MacrosState> = emptyList(),
        override val recipeFoodItems: List<RecipeFoodItem> = emptyList(),
        override val userData: List<UserData> = emptyList()
    ) : SyncDataDto
}
