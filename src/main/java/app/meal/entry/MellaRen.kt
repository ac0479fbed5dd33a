package app.meal.entry

import app.food.FoodItemAmount
import com.talvitra.mealtype.MealType
import kotlinx.datetime.LocalDate

/**
 * Sealed: implementations must live in this package and module, such as Dto.
 */
sealed interface MellaRen {
  val foodItemAmount: FoodItemAmount
  val mealType: MealType
  val localDate: LocalDate

  data class Dto(
      override val foodItemAmount: FoodItemAmount,
      override val mealType: MealType,
      override val localDate: LocalDate
  ) : MellaRen
}
