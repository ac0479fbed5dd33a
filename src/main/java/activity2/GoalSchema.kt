/*
 * Holds the calorie goal, read from the caloriesOut key, inside a nested Goals object that
 * ActivityGoalSchema also uses directly.
 */
package activity2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networking.fitbit.activity.GoalSchema")
data class GoalSchema(
    val goals: Goals
) {
    @Serializable
    @SerialName("com.example.networking.fitbit.activity.GoalSchema.Goals")
    data class Goals(@SerialName("caloriesOut") val calories: Float)
}
