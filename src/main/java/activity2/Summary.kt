/*
 * Daily activity totals; the distances list is reduced to its total by DistanceSerializer and
 * exposed as distance.
 */
package activity2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.networking.fitbit.activity.Summary")
data class Summary(
    val caloriesBMR: Float,
    val caloriesOut: Float,
    @SerialName("distances") @Serializable(with = DistanceSerializer::class) val distance: Float,
    val steps: Float
)
