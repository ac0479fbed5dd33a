/*
 * Converts between activity quantities and per-weight rates: mass, or calories spread over
 * duration, is divided down to a rate, and a rate is multiplied back into mass by weight. The plus
 * helpers add a change's value to the matching quantity. Each result is built through the target
 * type's value factory from raw numbers.
 */
package app.units

import activity.model.Activity2.Duration
import activity.model.Activity2.Duration.ActivityRecordChange
import activity.model.Activity2.Mass
import activity.model.Activity2.Mass.MassChange
import activity.model.Activity2.CalorieRate as PerWeight
import activity.model.Activity2.Calories as Volume
import activity.model.Activity2.Calories.VolumeChange
import app.weight.Weight

infix fun Mass.perWeight(weight: Weight): PerWeight {
    val ratio = value / weight.amount()
    return PerWeight.value(ratio)
}

// Normalizes the value by both duration and weight.
fun Volume.perDurationWeight(duration: Duration, weight: Weight): PerWeight {
    // Duration and weight multiply before dividing, e.g. 300 over duration 2 and weight 75 gives
    // 300 / 150 = 2.
    val ratio = value / (duration.amount() * weight.amount())
    return PerWeight.value(ratio)
}

/**
 * Infix alias for multiplyByWeight, so both give the same mass.
 */
infix fun PerWeight.weighted(weight: Weight): Mass {
    return multiplyByWeight(weight)
}

infix fun Mass.plusMass(change: MassChange): Mass {
    return Mass.value(value + change.value)
}

infix fun Volume.plusVolume(change: VolumeChange): Volume {
    return Volume.value(value + change.value)
}

infix fun Duration.plusDuration(change: ActivityRecordChange): Duration {
    return Duration.value(amount() + change.amount())
}

fun PerWeight.multiplyByWeight(weight: Weight): Mass {
    val total = value * weight.amount()
    return Mass.value(total)
}
