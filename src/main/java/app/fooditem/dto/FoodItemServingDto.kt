/*
 * Flattens a food item's id and serving size into plain data: the secondary constructors copy the
 * id's Long and the serving's servingSize Float into the nested IdDto and ServingDto.
 */
package app.fooditem.dto

import app.food.FoodItem
import app.food.MealFoodItem
import app.food.ServingProvider

data class FoodItemServingDto(
    val idDto: IdDto,
    val servingDto: ServingDto
) {
    constructor(
        foodItemId: FoodItem.FoodItemId,
        foodItemServing: ServingProvider
    ) : this(
        idDto = IdDto(
            foodItemId = foodItemId
        ),
        servingDto = ServingDto(
            foodItemServing = foodItemServing
        )
    )

    /**
     * One object supplies both parts: its id, and itself as the ServingProvider that holds the
     * serving.
     */
    constructor(
        foodItem: fooditem.FoodItemIdServingDto
    ) : this(
        foodItemId = foodItem.id,
        foodItemServing = foodItem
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

    data class ServingDto(
        override val servingSize: Float
    ) : FoodItem.Serving {
        constructor(
            foodItemServing: ServingProvider
        ) : this(
            servingSize = foodItemServing.serving.servingSize
        )
    }
}
