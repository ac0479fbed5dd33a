package app.meal

import kotlinx.datetime.LocalDate
import app.food.FoodItem
import app.meal.entry.MellaRenWithFood
import com.talvitra.mealtype.MealType

/**
 * Representation of [MellaRenWithFood] holding its id, date, meal type and amount.
 */
data class MellaRenIdDto(
    private val mellaRen: MellaRenWithFood,
) {

    /**
     * These values sit outside the primary constructor, so the generated equals, hashCode and copy
     * consider only mellaRen.
     */
    val id: Id = Id(mellaRen.id)
    val date: LocalDate? = mellaRen.localDate
    val mealType: MealType = mellaRen.mealType
    val amount: Amount = Amount(mellaRen.foodItemAmount.amount)

    data class Id(override val value: Long) : MellaRenWithFood.MellaRenId {
        constructor(id: MellaRenWithFood.MellaRenId) : this(
            value = id.value,
        )
    }

    data class Amount(override val amount: Float) : FoodItem.Amount {
        constructor(amount: FoodItem.Amount) : this(
            amount = amount.amount,
        )
    }
}
