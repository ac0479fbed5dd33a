package app.meal.entry

import app.food.FoodItem3
import app.food.FoodItemIdAmount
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

  /**
   * A new entry for a stored food item with the amount to log, as the create use cases build it
   * from the selected meal type and date.
   */
  data class MellaRenWithAmountDto(
      private val foodItem: FoodItemIdAmount,
      override val mealType: MealType,
      private val date: LocalDate
  ) : MellaRenWithAmount {
    override val foodItemAmount: FoodItem3
      get() = FoodItem3.KeyedAmount(foodItem, foodItem.amount)
    override val localDate: LocalDate
      get() = date
  }
}
