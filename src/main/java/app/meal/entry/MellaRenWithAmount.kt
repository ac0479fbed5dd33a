package app.meal.entry

import app.food.FoodItem3
import com.talvitra.mealtype.MealType
import kotlinx.datetime.LocalDate

interface MellaRenWithAmount : MellaRen {
  /**
   * Narrows the inherited amount to FoodItem3 for every entry of this kind.
   */
  override val foodItemAmount: FoodItem3
  data class Dto(
      override val foodItemAmount: FoodItem3,
      override val mealType: MealType,
      override val localDate: LocalDate
  ) : MellaRenWithAmount
}
