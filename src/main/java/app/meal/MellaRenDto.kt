/*
 * Wraps a MellaRenWithAmount and serves as both MellaRen and MellaRenWithAmount; equals, hashCode
 * and toString depend only on the wrapped value.
 */
package app.meal

import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithAmount
import com.talvitra.mealtype.MealType

class MellaRenDto(
    private val mellaRen: MellaRenWithAmount,
) : MellaRen, MellaRenWithAmount {

    /**
     * amount, id, mealType and localDate are copied once at construction, while foodItemAmount
     * below is read from the wrapped value on each access.
     */
    val amount: Float = mellaRen.foodItemAmount.amount.amount
    val id: Long = mellaRen.foodItemAmount.id.value
    override val mealType: MealType = mellaRen.mealType
    override val localDate = mellaRen.localDate

    override val foodItemAmount
        get() = mellaRen.foodItemAmount

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MellaRenDto) return false

        if (mellaRen != other.mellaRen) return false

        return true
    }

    override fun hashCode(): Int {
        return mellaRen.hashCode()
    }

    override fun toString(): String {
        return "MellaRenDto(mellaRen=$mellaRen)"
    }
}
