/*
 * Maps a backup or share file's JSON to and from the app's data. AggregatedDataSerializable holds
 * one list per category, and any key missing from the file decodes to an empty list. toSyncDataDto
 * hands the lists on, converting only the servings. Each element of the user_data list is encoded
 * by UserData2Serializer, which goes through UserDataDto and maps each enum value one to one in
 * both directions.
 */
package app.aggregate

import activity.ActivityDto
import activityrecord.ActivityRecordDto
import app.age.AgeValue
import app.bodyweight.dto.BodyWeight2
import app.fitbit.activitysummary.ActivityDaySummaryDto
import app.fitbit.bodyweight.dto.BodyWeightFitbit
import app.goal.Goal
import app.mellaren.MellaRenFoodItemDto
import app.progression.WeightProgression
import app.recipe.RecipeFoodItemsDto
import app.userdata.UserData2
import app.weight.Weight
import briberex.BribeRexDto
import com.talvitra.aggregateddata.briberex.UserDataDto
import food.item.dto.FoodItemDto
import food.item.dto.FoodItemServing
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import nutrition.height.Height
import user.activity.ActivityLevel
import user.gender.Gender

/**
 * The JSON shape of a backup or share file: every category of SyncDataDto as a list of
 * serializable DTOs. A category missing from the file reads as empty.
 */
@Serializable
internal data class AggregatedDataSerializable(
    @SerialName("food_items")
    val foodItems: List<FoodItemDto> = emptyList(),
    @SerialName("food_items_ignored")
    val foodItemsIgnored: List<FoodItemDto> = emptyList(),
    @SerialName("food_item_favorites")
    val foodItemFavorites: List<FoodItemDto> = emptyList(),
    @SerialName("food_item_servings")
    val foodItemServings: List<FoodItemServing> = emptyList(),
    @SerialName("activities")
    val activities: List<ActivityDto> = emptyList(),
    @SerialName("activity_favorites")
    val activityFavorites: List<ActivityDto> = emptyList(),
    @SerialName("activity_records")
    val activityRecords: List<ActivityRecordDto> = emptyList(),
    @SerialName("meal_entries")
    val mellaRenFoodItems: List<MellaRenFoodItemDto> = emptyList(),
    @SerialName("body_weights")
    val bodyWeights: List<BodyWeight2> = emptyList(),
    @SerialName("body_weights_fitbit")
    val bodyWeightsFitbit: List<BodyWeightFitbit> = emptyList(),
    @SerialName("activity_day_summaries")
    val activityDaySummaries: List<ActivityDaySummaryDto> = emptyList(),
    @SerialName("nutrition_limits")
    val nutritionLimits: List<BribeRexDto> = emptyList(),
    @SerialName("recipe_food_items")
    val recipeFoodItems: List<RecipeFoodItemsDto> = emptyList(),
    @SerialName("user_data")
    val userData: List<@Serializable(with = UserData2Serializer::class) UserData2> = emptyList(),
) {

    /**
     * The read file as domain data. Every DTO but the serving is its domain type already.
     */
    fun toSyncDataDto(): SyncDataDto = SyncDataDto.SyncDataDtoImpl(
        foodItems = foodItems,
        foodItemsIgnored = foodItemsIgnored,
        foodItemFavorites = foodItemFavorites,
        foodItemServings = foodItemServings.map { it.toMealFoodItem() },
        activities = activities,
        activityFavorites = activityFavorites,
        activityRecords = activityRecords,
        mellaRenFoodItems = mellaRenFoodItems,
        bodyWeights = bodyWeights,
        bodyWeightsFitbit = bodyWeightsFitbit,
        activityDaySummaries = activityDaySummaries,
        nutritionLimits = nutritionLimits,
        recipeFoodItems = recipeFoodItems,
        userData = userData,
    )
}

/**
 * Writes and reads the user's profile through UserDataDto, its wire form.
 */
internal object UserData2Serializer : KSerializer<UserData2> {

    /**
     * The descriptor is borrowed from UserDataDto, so the profile's schema and field names in the
     * file are exactly those of the DTO, not of UserData2.
     */
    override val descriptor: SerialDescriptor = UserDataDto.serializer().descriptor

    /**
     * Copies each profile value into its DTO wrapper: age in years, weight, height in centimetres
     * and weightProgression. The whole DTO is then written with the DTO's own serializer.
     */
    override fun serialize(encoder: Encoder, value: UserData2) {
        // Delegating the encoding to UserDataDto.serializer() keeps the written form matching the
        // borrowed descriptor.
        encoder.encodeSerializableValue(
            UserDataDto.serializer(),
            UserDataDto(
                age = UserDataDto.AgeDto(value.age.ageYears),
                weight = UserDataDto.WeightDto(value.weight.value),
                height = UserDataDto.HeightDto(value.height.heightCentimeters),
                progression = UserDataDto.ProgressionDto(value.weightProgression.value),
                activityLevel = when (value.activityLevel) {
                    // This when has no else branch, so it compiles only while it covers every
                    // level. A new level must be mapped here and again in deserialize.
                    ActivityLevel.Lowest -> UserDataDto.ActivityLevelDto.LOWEST
                    ActivityLevel.Second -> UserDataDto.ActivityLevelDto.SECOND
                    ActivityLevel.Third -> UserDataDto.ActivityLevelDto.THIRD
                    ActivityLevel.Fourth -> UserDataDto.ActivityLevelDto.FOURTH
                    ActivityLevel.Highest -> UserDataDto.ActivityLevelDto.HIGHEST
                },
                gender = when (value.gender) {
                    // Each gender maps to exactly one DTO constant. deserialize must keep the same
                    // pairing so that a profile reads back as it was written.
                    Gender.Male -> UserDataDto.GenderDto.MALE
                    Gender.Female -> UserDataDto.GenderDto.FEMALE
                },
                goal = when (value.goal) {
                    // The goal pairing is mirrored in deserialize: LOSE goes back to Lose and GAIN
                    // to Gain.
                    Goal.Lose -> UserDataDto.GoalDto.LOSE
                    Goal.Gain -> UserDataDto.GoalDto.GAIN
                },
            ),
        )
    }

    /**
     * Reverses serialize: it decodes the DTO and then builds UserData2 through the domain
     * factories (Weight.of, Height.create, AgeValue.create, WeightProgression.create), not through
     * constructors.
     */
    override fun deserialize(decoder: Decoder): UserData2 {
        // The whole profile is decoded as a UserDataDto first, so its shape must match the
        // descriptor above.
        val dto = decoder.decodeSerializableValue(UserDataDto.serializer())
        // The value written from weightProgression comes back through the targetWeight parameter.
        // For example, progressionKilograms 0.5 becomes WeightProgression.create(0.5).
        return UserData2.create(
            weight = Weight.of(dto.weight.weightKilograms),
            height = Height.create(dto.height.heightCentimeters),
            age = AgeValue.create(dto.age.ageYears),
            gender = when (dto.gender) {
                // This is the inverse of the gender mapping in serialize. The two must change
                // together, or a profile would read back with a different gender.
                UserDataDto.GenderDto.MALE -> Gender.Male
                UserDataDto.GenderDto.FEMALE -> Gender.Female
            },
            targetWeight = WeightProgression.create(dto.progression.progressionKilograms),
            activityLevel = when (dto.activityLevel) {
                // These are the inverse pairs of the serialize mapping, from LOWEST back to Lowest
                // up to HIGHEST back to Highest. If the two sides differ, the profile's activity
                // level would change on every save and read.
                UserDataDto.ActivityLevelDto.LOWEST -> ActivityLevel.Lowest
                UserDataDto.ActivityLevelDto.SECOND -> ActivityLevel.Second
                UserDataDto.ActivityLevelDto.THIRD -> ActivityLevel.Third
                UserDataDto.ActivityLevelDto.FOURTH -> ActivityLevel.Fourth
                UserDataDto.ActivityLevelDto.HIGHEST -> ActivityLevel.Highest
            },
            goal = when (dto.goal) {
                // This is the inverse of the goal mapping in serialize.
                UserDataDto.GoalDto.LOSE -> Goal.Lose
                UserDataDto.GoalDto.GAIN -> Goal.Gain
            },
        )
    }
}
