package app.mellaren

import app.meal.entry.MellaRen
import com.talvitra.mealtype.MealType
import food.item.dto.FoodItemAmountDto
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MellaRenFoodItemDto(
        @SerialName("food_item_amount")
        override val foodItemAmount: FoodItemAmountDto,
        @SerialName("meal_type")
        override val mealType: MealType,
        @SerialName("local_date")
        override val localDate: LocalDate
) : MellaRen {

    /**
     * Converts any MellaRen into this serializable form. The amount is rewrapped as
     * FoodItemAmountDto, while meal type and date are reused as they are.
     */
    constructor(
            mellaRenFoodItem: MellaRen
    ) : this(FoodItemAmountDto(mellaRenFoodItem.foodItemAmount),
            mellaRenFoodItem.mealType,
            mellaRenFoodItem.localDate)

}
