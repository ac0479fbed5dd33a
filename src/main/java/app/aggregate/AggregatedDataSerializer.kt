/*
 * Converts SyncDataDto to and from JSON by way of the serializable payload type
 * AggregatedDataSerializable. To encode, toPayload wraps each domain element in its DTO and the
 * payload goes to the generated serializer. To decode, the payload is read and turned back with
 * toSyncDataDto. The KSerializer overrides work with any kotlinx format, while the two
 * String-based helpers use the default Json instance and return Option.
 */
package app.aggregate

import activity.ActivityDto
import activityrecord.ActivityRecordDto
import app.activity.Activity
import app.auth.model.ActivityDaySummary
import app.bodyweight.dto.BodyWeight2
import app.fitbit.activitysummary.ActivityDaySummaryDto
import app.bodyweight.fitbit.BodyWeightFitbit
import app.food.FoodItem
import app.food.MealFoodItem
import app.macros.MacrosState
import app.meal.entry.MellaRen
import app.mellaren.MellaRenFoodItemDto
import app.recipe.RecipeDto
import app.recipe.RecipeFoodItemsDto
import app.recipe.RecipeFoodItem
import app.summary.ActivityRecord
import app.userdata.UserData2
import arrow.core.None
import arrow.core.Option
import arrow.core.nonFatalOrThrow
import arrow.core.some
import com.talvitra.bodyweight.BodyWeight
import food.item.dto.FoodItemAmountDto
import food.item.dto.FoodItemDto
import food.item.dto.FoodItemServing
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import briberex.BribeRexDto

class AggregatedDataSerializer : KSerializer<SyncDataDto> {
    /**
     * Generated serializer of the payload; encoding, decoding and the descriptor all go through
     * it, so SyncDataDto's wire shape is exactly the payload's shape.
     */
    private val payloadSerializer = AggregatedDataSerializable.serializer()

    override fun deserialize(decoder: Decoder): SyncDataDto =
        decoder.decodeSerializableValue(payloadSerializer).toSyncDataDto()

    override fun serialize(encoder: Encoder, value: SyncDataDto) {
        encoder.encodeSerializableValue(payloadSerializer, value.toPayload())
    }

    /**
     * Reports the payload's descriptor, so formats see the payload's structure. The backing
     * property is declared after payloadSerializer because its initializer reads that property
     * during construction.
     */
    override val descriptor: SerialDescriptor
        get() = payloadDescriptor

    private val payloadDescriptor = payloadSerializer.descriptor

    fun serialize(aggregatedData: SyncDataDto): Option<SyncDataDto.SerializedString> {
        // Any non-fatal failure while encoding yields None.
        return try {
            // Passing this as the serializer sends the value through serialize(encoder, value)
            // above, and so through toPayload.
            Json
                .encodeToString(
                    serializer = this,
                    value = aggregatedData,
                )
                .let { json ->
                    SyncDataDto.SerializedString(json)
                }
                .some()
        } catch (e: Throwable) {
            // Arrow treats throwables such as VirtualMachineError or CancellationException as
            // fatal and rethrows them here, so only ordinary failures reach the None branch.
            e.nonFatalOrThrow()
            None
        }
    }

    /**
     * Decoding failures from Json, such as malformed text, are not caught and reach the caller. A
     * successful result is wrapped by Option's invoke, which yields Some.
     */
    fun deserialize(aggregatedData: String): Option<SyncDataDto> {
        return Json
            .decodeFromString(deserializer = this, string = aggregatedData)
            .let { data ->
                Option(data)
            }
    }

    /**
     * Builds the payload field by field. Each collection is mapped element by element, so order
     * and size are kept and an empty source gives an empty field. userData passes through
     * unchanged, and nutritionLimits becomes BribeRexDto entries.
     */
    private fun SyncDataDto.toPayload(): AggregatedDataSerializable {
        return AggregatedDataSerializable(
            foodItems = foodItems
                .map { foodItem ->
                    foodItem.toFoodItemDto()
                },
            foodItemsIgnored = foodItemsIgnored
                .map { foodItem ->
                    foodItem.toFoodItemDto()
                },
            foodItemFavorites = foodItemFavorites
                .map { foodItem ->
                    foodItem.toFoodItemDto()
                },
            foodItemServings = foodItemServings
                .map { mealFoodItem ->
                    mealFoodItem.toFoodItemServing()
                },
            activities = activities
                .map { activity ->
                    activity.toActivityDto()
                },
            activityFavorites = activityFavorites
                .map { activity ->
                    activity.toActivityDto()
                },
            activityRecords = activityRecords
                .map { activityRecord ->
                    activityRecord.toActivityRecordDto()
                },
            mellaRenFoodItems = mellaRenFoodItems
                .map { mellaRen ->
                    mellaRen.toMellaRenFoodItemDto()
                },
            bodyWeights = bodyWeights
                .map { bodyWeight ->
                    bodyWeight.toBodyWeight2()
                },
            bodyWeightsFitbit = bodyWeightsFitbit
                .map { bodyWeightFitbit ->
                    bodyWeightFitbit.toBodyWeightFitbit()
                },
            activityDaySummaries = activityDaySummaries
                .map { activityDaySummary ->
                    activityDaySummary.toActivityDaySummaryDto()
                },
            nutritionLimits = nutritionLimits
                .map { bribeRex ->
                    bribeRex.toBribeRexDto()
                },
            recipeFoodItems = recipeFoodItems
                .map { recipeFoodItem ->
                    recipeFoodItem.toRecipeFoodItemsDto()
                },
            userData = userData
                .map { userData ->
                    userData.toUserData()
                },
        )
    }

    /**
     * This helper and the similar ones below pass the receiver as-is to the DTO constructor; that
     * DTO decides which fields reach the JSON.
     */
    private fun FoodItem.toFoodItemDto(): FoodItemDto {
        return FoodItemDto(
            foodItem = this,
        )
    }

    private fun MealFoodItem.toFoodItemServing(): FoodItemServing {
        return FoodItemServing(
            mealFoodItem = this,
        )
    }

    private fun Activity.toActivityDto(): ActivityDto {
        return ActivityDto(
            activity = this,
        )
    }

    private fun ActivityRecord.toActivityRecordDto(): ActivityRecordDto {
        return ActivityRecordDto(
            activityRecord = this,
        )
    }

    private fun MellaRen.toMellaRenFoodItemDto(): MellaRenFoodItemDto {
        return MellaRenFoodItemDto(
            mellaRenFoodItem = this,
        )
    }

    /**
     * this@toBodyWeight2 is the receiver BodyWeight, the same as plain this here.
     */
    private fun BodyWeight.toBodyWeight2(): BodyWeight2 {
        return BodyWeight2(
            bodyWeight = this@toBodyWeight2,
        )
    }

    private fun ActivityDaySummary.toActivityDaySummaryDto(): ActivityDaySummaryDto {
        return ActivityDaySummaryDto(
            activityDaySummary = this@toActivityDaySummaryDto,
        )
    }

    /**
     * Source and target share the simple name BodyWeightFitbit, so the DTO is written fully
     * qualified to tell it apart from the imported domain type.
     */
    private fun BodyWeightFitbit.toBodyWeightFitbit(): app.fitbit.bodyweight.dto.BodyWeightFitbit {
        return app.fitbit.bodyweight.dto.BodyWeightFitbit(
            source = this,
        )
    }

    /**
     * Identity mapping: the payload holds UserData2 directly, so no DTO is created.
     */
    private fun UserData2.toUserData(): UserData2 {
        return this
    }

    private fun MacrosState.toBribeRexDto(): BribeRexDto {
        return BribeRexDto(bribeRex = this)
    }

    /**
     * Only the recipe name goes into RecipeDto, and each food-item amount is wrapped in
     * FoodItemAmountDto in the same order. A recipe with three amounts gives RecipeDto(name) plus
     * three amount DTOs.
     */
    private fun RecipeFoodItem.toRecipeFoodItemsDto(): RecipeFoodItemsDto {
        return RecipeFoodItemsDto(
            recipe = RecipeDto(name),
            foodItems = foodItems
                .map { foodItemAmount ->
                    FoodItemAmountDto(foodItemAmount)
                },
        )
    }
}
