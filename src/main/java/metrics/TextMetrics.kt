/*
 * Extension functions mapping each Gender and ActivityLevel case to a fixed float. The when
 * expressions list every subtype, so each case returns a value.
 */
package metrics

import user.activity.ActivityLevel
import user.gender.Gender

fun Gender.getTopOffset(): Float =
    when (this) {
        is Gender.Male -> 5f
        is Gender.Female -> -161f
    }

fun ActivityLevel.getLineSpacingMultiplier(): Float =
    when (this) {
        is ActivityLevel.Lowest -> 1.2f
        is ActivityLevel.Second -> 1.45f
        is ActivityLevel.Third -> 1.65f
        is ActivityLevel.Fourth -> 1.85f
        is ActivityLevel.Highest -> 2.2f
    }
