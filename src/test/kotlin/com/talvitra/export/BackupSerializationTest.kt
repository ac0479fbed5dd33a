/*
 * Checks that AggregatedDataSerializer writes a backup holding every category of data and reads it
 * back unchanged, and that malformed input is rejected. The round-trip test serializes the backup,
 * deserializes the JSON, serializes the result again and requires identical text. It then
 * spot-checks nested values that a matching string alone would not name.
 */
package com.talvitra.export

import activity.ActivityDto
import app.activity.Activity
import app.activity.ActivityDuration
import app.age.AgeValue
import app.aggregate.AggregatedDataSerializer
import app.aggregate.SyncDataDto
import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.fitbit.BodyWeightFitbit
import app.fitbit.activitysummary.ActivityDaySummaryDto
import app.food.FoodItem
import app.food.MealFoodItem
import app.goal.Goal
import app.meal.entry.MellaRen
import app.progression.WeightProgression
import app.recipe.RecipeDto
import app.recipe.RecipeFoodItemsDto
import app.summary.ActivityRecord
import app.userdata.UserData2
import app.weight.Weight
import briberex.BribeRexDto
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.mealtype.MealType
import food.item.dto.FoodItemAmountDto
import food.item.dto.FoodItemDto
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerializationException
import nutrition.height.Height
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import user.activity.ActivityLevel
import user.gender.Gender

@RunWith(RobolectricTestRunner::class)
class BackupSerializationTest {

    private val serializer = AggregatedDataSerializer()
    private val day = LocalDate(2024, 3, 1)
    /**
     * The same oats item fills foodItems, foodItemFavorites and a 40-gram serving, so one name
     * appears in several categories.
     */
    private val oats = FoodItemDto("Oats", 389f, 16.9f, 66.3f, 6.9f)
    /**
     * Oats with an amount of 50, used by both the breakfast entry and the porridge recipe.
     */
    private val oatsAmount = FoodItemAmountDto("Oats", 389f, 16.9f, 66.3f, 6.9f, 50f)
    private val running = ActivityDto("Running", ActivityDto.CalKgMin(0.16f))
    /**
     * An ActivityRecord for 30 minutes of running on the backup day, built from anonymous objects
     * that delegate the activity fields to running.
     */
    private val runningRecord = object : ActivityRecord {
        override val localDate = day
        override val activityDuration = object : ActivityDuration, Activity by running {
            override val durationValue = object : Activity.Duration { override val minutes = 30L }
        }
    }

    /**
     * Holds one entry per category, so each category must survive the round trip.
     */
    private val backup = SyncDataDto.SyncDataDtoImpl(
        foodItems = listOf(oats),
        foodItemFavorites = listOf(oats),
        foodItemServings = listOf(MealFoodItem.create(oats, FoodItem.ServingSize.Dto(40f))),
        activities = listOf(running),
        activityRecords = listOf(runningRecord),
        mellaRenFoodItems = listOf(MellaRen.Dto(oatsAmount, MealType.BREAKFAST, day)),
        bodyWeights = listOf(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80.5f))),
        bodyWeightsFitbit = listOf(BodyWeightFitbit.Dto(day, BodyWeight.Weight.of(80f), BodyWeightFitbit.FitbitId(7))),
        activityDaySummaries = listOf(ActivityDaySummaryDto(localDate = day)),
        nutritionLimits = listOf(BribeRexDto(BribeRexDto.MacrosAmountCaloriesDto(2000f, 150f, 200f, 70f), day)),
        recipeFoodItems = listOf(RecipeFoodItemsDto(RecipeDto("Porridge"), listOf(oatsAmount))),
        userData = listOf(
            UserData2.create(
                Weight.of(80f), Height.create(180f), AgeValue.create(30f), Gender.Male,
                WeightProgression.create(0.5f), ActivityLevel.Third, Goal.Lose,
            ),
        ),
    )

    @Test
    fun everyCategoryOfABackupReadsBackAsWritten() {
        // getOrNull()!! turns a failed serialization into a test error rather than a silent null.
        val json = serializer.serialize(backup).getOrNull()!!.value

        val restored = serializer.deserialize(json).getOrNull()!!

        // Serializing the restored data gives the same JSON text, so no category lost or changed a
        // field.
        assertEquals(json, serializer.serialize(restored).getOrNull()!!.value)
        // Nested values are read back as well: the 40-gram serving, the 30-minute run, the
        // breakfast amount, Fitbit id 7, the user's activity level and goal, and the recipe name.
        assertEquals(listOf("Oats" to 40f), restored.foodItemServings.map { it.name to it.serving.servingSize })
        assertEquals(listOf("Running" to 30L), restored.activityRecords.map { it.activityDuration.name to it.activityDuration.durationValue.minutes })
        assertEquals(listOf(MealType.BREAKFAST to 50f), restored.mellaRenFoodItems.map { it.mealType to it.foodItemAmount.amount.amount })
        assertEquals(listOf(7L), restored.bodyWeightsFitbit.map { it.remoteId.value })
        assertEquals(listOf(ActivityLevel.Third to Goal.Lose), restored.userData.map { it.activityLevel to it.goal })
        assertEquals(listOf("Porridge"), restored.recipeFoodItems.map { it.name })
    }

    @Test
    fun aFileThatIsNotABackupIsRejected() {
        // deserialize throws SerializationException for this input, where body_weights is a number
        // rather than a list; the exception is not caught into its result.
        assertThrows(SerializationException::class.java) { serializer.deserialize("{\"body_weights\": 3}") }
    }
}
