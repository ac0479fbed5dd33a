/*
 * Wraps synced aggregate data as shareable records of one kind. Each subtype's wrap builds a new
 * SyncDataDtoImpl and passes it only its kind's lists, copied from the given aggregate. The
 * constructors take an aggregate as it is, so only wrap trims it.
 */
package app.model

import app.aggregate.SyncDataDto
import app.sharing.model.SharingData

/**
 * The records of one kind the user tracks, ready to be shared. wrap keeps only the categories of
 * its kind from a larger aggregate, so a shared file holds nothing else.
 */
sealed class TrackedEntry : SharingData {

    data class ActivityRecord(override val aggregatedData: SyncDataDto) : TrackedEntry() {
        companion object {
            fun wrap(aggregatedData: SyncDataDto) = ActivityRecord(
                SyncDataDto.SyncDataDtoImpl(activityRecords = aggregatedData.activityRecords),
            )
        }
    }

    data class BodyWeight2(override val aggregatedData: SyncDataDto) : TrackedEntry() {
        companion object {
            /**
             * Both body-weight lists the aggregate carries are kept, so the shared weights come
             * from both sources together.
             */
            fun wrap(aggregatedData: SyncDataDto) = BodyWeight2(
                SyncDataDto.SyncDataDtoImpl(
                    bodyWeights = aggregatedData.bodyWeights,
                    bodyWeightsFitbit = aggregatedData.bodyWeightsFitbit,
                ),
            )
        }
    }

    data class FoodItem(override val aggregatedData: SyncDataDto) : TrackedEntry() {
        companion object {
            /**
             * A food item's records are its favorites and its servings, so wrap carries both
             * lists.
             */
            fun wrap(aggregatedData: SyncDataDto) = FoodItem(
                SyncDataDto.SyncDataDtoImpl(
                    foodItemFavorites = aggregatedData.foodItemFavorites,
                    foodItemServings = aggregatedData.foodItemServings,
                ),
            )
        }
    }

    data class MellaRen(override val aggregatedData: SyncDataDto) : TrackedEntry() {
        companion object {
            fun wrap(aggregatedData: SyncDataDto) = MellaRen(
                SyncDataDto.SyncDataDtoImpl(mellaRenFoodItems = aggregatedData.mellaRenFoodItems),
            )
        }
    }

    data class Recipe(override val aggregatedData: SyncDataDto) : TrackedEntry() {
        companion object {
            fun wrap(aggregatedData: SyncDataDto) = Recipe(
                SyncDataDto.SyncDataDtoImpl(recipeFoodItems = aggregatedData.recipeFoodItems),
            )
        }
    }
}
