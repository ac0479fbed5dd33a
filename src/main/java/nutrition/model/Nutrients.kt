/*
 * Maps the per-100 g energy and macronutrient keys of a JSON nutriments object to nullable floats,
 * so any missing key becomes null.
 */
package nutrition.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Nutrients(
    @SerialName("energy_100g")
    val joule: Float? = null,
    // kilo calories
    @SerialName("energy-kcal_100g")
    val calories: Float? = null,
    @SerialName("proteins_100g")
    val protein: Float? = null,
    @SerialName("carbohydrates_100g")
    val carbs: Float? = null,
    @SerialName("fat_100g")
    val fats: Float? = null,
)
