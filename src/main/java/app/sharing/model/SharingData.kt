package app.sharing.model

import app.aggregate.SyncDataDto

/**
 * Data that can be written to a shared JSON file: the aggregated records it carries. The kind
 * (the nested class) names the file.
 */
interface SharingData {

    val aggregatedData: SyncDataDto

    data class Activity(override val aggregatedData: SyncDataDto) : SharingData

    data class BodyWeight(override val aggregatedData: SyncDataDto) : SharingData

    data class Measurements(override val aggregatedData: SyncDataDto) : SharingData

    data class Nutrition(override val aggregatedData: SyncDataDto) : SharingData

    data class Workouts(override val aggregatedData: SyncDataDto) : SharingData

    data class FoodItem(override val aggregatedData: SyncDataDto) : SharingData

    data class MellaRen(override val aggregatedData: SyncDataDto) : SharingData

    data class SyncData(override val aggregatedData: SyncDataDto) : SharingData

    data class TrackedEntry(override val aggregatedData: SyncDataDto) : SharingData

    /**
     * One or more recipes with their food items.
     */
    data class Recipe(override val aggregatedData: SyncDataDto) : SharingData
}
