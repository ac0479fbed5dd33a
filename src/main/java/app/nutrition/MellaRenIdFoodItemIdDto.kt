/*
 * Carries one logged meal entry as plain values and exposes them through the MellaRen entry
 * interfaces. It combines the food item id and the amount into a single keyed amount on demand.
 */
package app.nutrition

import app.food.FoodItem
import app.food.FoodItem3
import app.food.FoodItemWithId as FoodItemId
import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithAmount
import app.meal.entry.MellaRenWithFood
import com.talvitra.mealtype.MealType
import fooditem.FoodItemIdDto
import kotlinx.datetime.LocalDate

data class MellaRenIdFoodItemIdDto(
    private val mellaRenId: Id,
    private val mellaRenDate: LocalDate,
    private val mellaRenType: MealType,
    private val mellaRenAmount: Amount,
    private val foodItem: FoodItemIdDto,
) : MellaRen,
    MellaRenWithAmount,
    MellaRenWithFood {
    override val id: MellaRenWithFood.MellaRenId
        get() = mellaRenId

    override val localDate: LocalDate
        get() = mellaRenDate

    override val mealType: MealType
        get() = mellaRenType

    /**
     * Builds a new KeyedAmount on each read from the food item's id and this entry's amount, so
     * the result always reflects the stored fields.
     */
    override val foodItemAmount: FoodItem3
        get() = FoodItem3.KeyedAmount(foodItemId, mellaRenAmount)

    private val foodItemId: FoodItemId
        get() = foodItem


    data class Id(
        override val value: Long,
    ) : MellaRenWithFood.MellaRenId

    data class Amount(
        override val amount: Float,
    ) : FoodItem.Amount
}
