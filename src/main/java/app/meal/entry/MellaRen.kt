package app.meal.entry

import app.food.FoodItemAmount
import com.talvitra.mealtype.MealType
import kotlinx.datetime.LocalDate

/**
 * Implemented by Dto below and by the meal entry DTOs of app.meal and app.nutrition.
 */
interface MellaRen {
  val foodItemAmount: FoodItemAmount
  val mealType: MealType
  val localDate: LocalDate

  data class Dto(
      override val foodItemAmount: FoodItemAmount,
      override val mealType: MealType,
      override val localDate: LocalDate
  ) : MellaRen
}
