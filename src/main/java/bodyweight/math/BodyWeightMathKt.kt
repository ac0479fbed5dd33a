/*
 * Adds a weight change to a weight and builds the result through Weight.of.
 */
package bodyweight.math

import com.talvitra.bodyweight.BodyWeight

public fun BodyWeight.Weight.addChange(change: BodyWeight.Weight.Change): BodyWeight.Weight {
    val newWeightInKg = value + change.value
    return BodyWeight.Weight.of(newWeightInKg)
}
