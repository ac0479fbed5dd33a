/*
 * Wraps a food item id for favorites: the id's Long is copied into the nested IdDto, and the outer
 * class satisfies FoodItem.FoodItemId by delegating to it.
 */
package app.fooditem.dto

import app.food.FoodItem
import app.food.IdentifiedFoodItem

data class FoodItemFavoriteDto(
    val idDto: IdDto
) : FoodItem.FoodItemId by idDto {
    constructor(
        foodItemId: FoodItem.FoodItemId
    ) : this(
        idDto = IdDto(
            foodItemId = foodItemId
        )
    )

    constructor(
        foodItem: IdentifiedFoodItem
    ) : this(
        foodItemId = foodItem.id
    )

    data class IdDto(
        override val value: Long
    ) : FoodItem.FoodItemId {
        constructor(
            foodItemId: FoodItem.FoodItemId
        ) : this(
            value = foodItemId.value
        )
    }
}
