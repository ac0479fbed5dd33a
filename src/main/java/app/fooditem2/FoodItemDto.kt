/*
 * A serializable FoodItem holding a name and four macro values; SerialName sets the name its
 * serial descriptor reports.
 */
package app.fooditem2

import app.food.FoodItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.talvitra.networking.fooditem.serialization.FoodItemDto")
internal data class FoodItemDto(
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float
) : FoodItem
