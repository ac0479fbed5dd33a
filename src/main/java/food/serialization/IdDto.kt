/*
 * Serializable inline wrapper carrying a food item's Long id as FoodItem.FoodItemId.
 */
package food.serialization

import app.food.FoodItem
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class IdDto(
    override val value: Long,
) : FoodItem.FoodItemId {
    constructor(
        id: FoodItem.FoodItemId,
    ) : this(id.value)
}
