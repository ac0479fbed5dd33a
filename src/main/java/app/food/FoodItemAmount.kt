package app.food

/**
 * A food item together with an amount of it, such as the portion a meal entry logs.
 */
interface FoodItemAmount : FoodItem {
    val amount: FoodItem.Amount

    /**
     * The calories of 100 units (grams) of the food item; [FoodItem.calories] is stored per 100 g.
     */
    fun caloriesPer100(): Float = calories

    /**
     * The calories an amount of a food item gives, as the calculators work them out.
     */
    interface Calories {
        val calories: Float

        /** The same number as [calories], for callers that read it as the value. */
        val value: Float
            get() = calories

        @JvmInline
        value class Value(override val calories: Float) : Calories {
            companion object {
                fun of(calories: Float): Calories = Value(calories)

                /**
                 * Rounds to the nearest whole calorie (a tie goes to the even one): 99.6 and
                 * 100.4 both give 100.
                 */
                fun round(calories: Float): Float = kotlin.math.round(calories)
            }
        }
    }

    /**
     * The values of [foodItem] with the amount of it that was entered or logged.
     */
    data class Dto(
        private val foodItem: FoodItem,
        override val amount: FoodItem.Amount,
    ) : FoodItemAmount, FoodItem by foodItem {
        /**
         * One serving of [foodItem] as the amount, so its calories are those of the serving.
         */
        constructor(foodItem: ServingProvider) : this(
            foodItem = foodItem,
            amount = FoodItem.Amount.Dto(foodItem.serving.servingSize),
        )
    }
}
