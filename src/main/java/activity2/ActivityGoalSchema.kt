/*
 * Pairs the daily activity summary with its calorie goals as one serializable record.
 */
package activity2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networking.fitbit.activity.ActivityGoalSchema")
data class ActivityGoalSchema(
    val summary: Summary,
    val goals: GoalSchema.Goals
)
