/*
 * Builds meal entry types that combine an existing entry with food item data. Dto wraps an entry
 * and a FoodItemAmount. It takes its id from the wrapped entry, and the secondary constructor also
 * copies meal type and date from it. It rebuilds foodItemAmount on each read as a KeyedAmount,
 * keyed by the new food item and the wrapped entry's food item id, with the new amount.
 * MellaRenWithFoodDetails.Dto forwards every MellaRenWithFood member to a wrapped entry and adds
 * macros plus unit and amount labels.
 */
package app.meal.entry

import app.food.FoodItem
import app.food.FoodItem.Amount.AmountUnitLabel
import app.food.FoodItem2
import app.food.FoodItem3
import app.food.FoodItemAmount
import app.nutrition.FoodItemMacrosCalories
import com.talvitra.mealtype.MealType
import kotlinx.datetime.LocalDate

/** A sum of [MellaRen] and [FoodItem3] */
interface MellaRenWithFood : MellaRen, MellaRenWithAmount {
  val id: MellaRenId

  interface MellaRenId {
    val value: Long
  }

  /**
   * Both wrapped values are private, so callers see only the MellaRenWithFood members.
   */
  data class Dto(
      private val mellaRenIdFoodItemId: MellaRenWithFood,
      private val mellaRenFoodItemFoodItemAmount: FoodItemAmount,
      override val mealType: MealType,
      override val localDate: LocalDate
  ) : MellaRenWithFood {

    /**
     * Keeps the result on the wrapped entry's meal and day. The primary constructor lets both be
     * set apart from it.
     */
    constructor(
        mellaRenIdFoodItemId: MellaRenWithFood,
        foodItemAmount: FoodItemAmount
    ) : this(
        mellaRenIdFoodItemId = mellaRenIdFoodItemId,
        mellaRenFoodItemFoodItemAmount = foodItemAmount,
        mealType = mellaRenIdFoodItemId.mealType,
        localDate = mellaRenIdFoodItemId.localDate
    )

    private fun getAmount(): FoodItem.Amount = mellaRenFoodItemFoodItemAmount.amount

    private val foodItemAmount2: FoodItem
      get() = mellaRenFoodItemFoodItemAmount

    // Id of the food item held by the wrapped entry
    private val entryId: FoodItem.FoodItemId
      get() = mellaRenIdFoodItemId.foodItemAmount.id

    /**
     * Built anew on every read, so this property holds no stored FoodItem3.
     */
    override val foodItemAmount: FoodItem3
      get() = FoodItem3.KeyedAmount(createFoodItemKey(), getAmount())

    /**
     * Pairs the new food item with the id of the wrapped entry's food item.
     */
    private fun createFoodItemKey(): FoodItem2.FoodItemKey =
        FoodItem2.FoodItemKey(foodItemAmount2, entryId)

    /**
     * Id of the wrapped entry
     *
     * - The composed [MellaRenWithFood] does not have its own ID
     */
    override val id: MellaRenId
      get() = mellaRenIdFoodItemId.id
  }

  sealed interface MellaRenWithFoodDetails : MellaRenWithFood {
    val macrosAndCalories: FoodItem.Macros
    val amountUnitLabel: AmountUnitLabel
    val amountLabel: String

    /** Composite 'dto' */
    data class Dto(
        private val mellaRenIdFoodItemId: MellaRenWithFood,
        private val foodItemMacrosCalories: FoodItemMacrosCalories,
        override val amountUnitLabel: AmountUnitLabel,
        override val amountLabel: String
    ) : MellaRenWithFoodDetails, MellaRenWithFood by mellaRenIdFoodItemId {
      /**
       * The delegate supplies all other entry members, but macros come from the separate
       * FoodItemMacrosCalories.
       */
      override val macrosAndCalories: FoodItem.Macros
        get() = foodItemMacrosCalories.macrosAndCalories
    }
  }
}
