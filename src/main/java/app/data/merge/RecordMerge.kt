/*
 * Adds activity and nutrition values field by field so that two sources can be folded into one.
 * Wrapped numbers are added with plus. In Option values a missing side counts as zero or lets the
 * present side through. Record lists are matched by key, and the calories of matching entries are
 * summed. Arrow's map combine calls mergeRecords only for keys found in both lists, and lone
 * entries stay as they are.
 */
package app.data.merge

import app.activity.Activity2
import app.summary.ActivitySummaryItem as BodyWeightLocalDateStreamProvider
import app.summary.NutritionRecord
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.combine
import availability.AvailabilityStatus

/**
 * Only calories are summed, and the receiver's key is kept while the other's is dropped, so both
 * entries are expected to share a key, as mergeRecordLists ensures.
 */
internal fun BodyWeightLocalDateStreamProvider.combineEntry(
    other: BodyWeightLocalDateStreamProvider
): BodyWeightLocalDateStreamProvider = BodyWeightLocalDateStreamProvider(
    calories = calories.addCalories(other.calories),
    record = key
)

internal fun NutritionRecord.combineTriple(
    other: NutritionRecord
): NutritionRecord = NutritionRecord(
    calories = calories.addCalories(other.calories),
    energy = energy.addEnergy(other.energy),
    amount = amount.addAmount(other.amount)
)

/**
 * Two Some values are added field by field, a single Some is returned unchanged, and two None
 * values give None.
 */
internal fun Option<NutritionRecord>.combineResults(
    other: Option<NutritionRecord>
): Option<NutritionRecord> = when (this) {
    is Some -> when (other) {
        is Some -> Some(
            value = value.combineTriple(other = other.value)
        )

        None -> this
    }

    None -> other
}

internal fun Activity2.ActivityCaloriesValue.addCalories(
    calories: Activity2.ActivityCaloriesValue
): Activity2.ActivityCaloriesValue = Activity2.ActivityCaloriesValue(
    value = value + calories.value
)

internal fun Option<out Activity2.ActivityCaloriesValue>.sumCalories(
    calories: Option<out Activity2.ActivityCaloriesValue>
): Activity2.ActivityCaloriesValue {
    // A missing side counts as 0f, so Some(120f) with None gives 120f.
    val left = when (this) {
        is Some -> value
        None -> Activity2.ActivityCaloriesValue(value = 0f)
    }
    val right = when (calories) {
        is Some -> calories.value
        None -> Activity2.ActivityCaloriesValue(value = 0f)
    }
    return left.addCalories(calories = right)
}

internal fun Activity2.ActivityCaloriesValue.VolumeChange.addEnergy(
    other: Activity2.ActivityCaloriesValue.VolumeChange
): Activity2.ActivityCaloriesValue.VolumeChange = Activity2.ActivityCaloriesValue.VolumeChange(
    value = value + other.value
)

internal fun Activity2.Duration.addAmount(other: Activity2.Duration): Activity2.Duration =
    Activity2.Duration(
        minutes = minutes + other.minutes
    )

internal fun List<BodyWeightLocalDateStreamProvider>.mergeRecordLists(
    other: List<BodyWeightLocalDateStreamProvider>
): List<BodyWeightLocalDateStreamProvider> {
    // associateBy keeps the last entry when one list repeats a key, so earlier duplicates are
    // dropped, not summed.
    val first = associateBy { it.key }
    val second = other.associateBy { it.key }

    return first.combine(second, ::mergeRecords).values.toList()
}

private fun mergeRecords(
    thisRecord: BodyWeightLocalDateStreamProvider,
    otherRecord: BodyWeightLocalDateStreamProvider
): BodyWeightLocalDateStreamProvider = thisRecord.combineEntry(other = otherRecord)

/**
 * Keeps the receiver only when it is Available, otherwise takes the other status.
 */
internal fun AvailabilityStatus.selectOther(other: AvailabilityStatus): AvailabilityStatus =
    when (this) {
        is AvailabilityStatus.Available -> this
        is AvailabilityStatus.Unavailable -> other
    }
