/*
 * Pairs a MellaRen with a FoodItemDto.IdDto and serves as MellaRen; equality, hashing and toString
 * use both the entry and the id, so one entry with two different ids gives two unequal values.
 */
package app.meal

import app.meal.entry.MellaRen
import com.talvitra.mealtype.MealType
import fooditem.dto.FoodItemDto

class MellaRenFoodItemDto(
    private val mellaRen: MellaRen,
    private val foodItemDtoId: FoodItemDto.IdDto,
) : MellaRen {

    val amount: Float = mellaRen.foodItemAmount.amount.amount
    val foodItemId: FoodItemDto.IdDto = foodItemDtoId
    override val mealType: MealType = mellaRen.mealType
    override val localDate = mellaRen.localDate

    override val foodItemAmount
        get() = mellaRen.foodItemAmount

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MellaRenFoodItemDto) return false
        if (mellaRen != other.mellaRen) return false
        if (foodItemDtoId != other.foodItemDtoId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mellaRen.hashCode()
        // Multiplying the entry's hash by 31 before adding the id's hash mixes both fields that
        // equals compares.
        result = 31 * result + foodItemDtoId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MellaRenFoodItemDto(mellaRen=$mellaRen, foodItemDtoId=${foodItemDtoId})"
    }
}
