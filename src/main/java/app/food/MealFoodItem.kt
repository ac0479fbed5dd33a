package app.food

/**
 * Represents an individual food item with the details on its serving size.
 */
sealed interface MealFoodItem : FoodItem, ServingProvider {
    override val serving: FoodItem.ServingSize

    /**
     * The serving as an amount of the item, for example to pair it with the item again.
     */
    val amount: FoodItem.Amount
        get() = FoodItem.Amount.Dto(serving)

    interface Nutrients {
        val caloriesCount: Float
        val proteinCount: Float
        val carbohydratesCount: Float
        val fatsCount: Float

        /**
         * The scaled amounts under the names of the item's own values.
         */
        val calories: Float get() = caloriesCount
        val protein: Float get() = proteinCount
        val carbohydrates: Float get() = carbohydratesCount
        val fats: Float get() = fatsCount

        data class Dto(
            override val caloriesCount: Float,
            override val proteinCount: Float,
            override val carbohydratesCount: Float,
            override val fatsCount: Float,
        ) : Nutrients
    }

    /**
     * Every FoodItem member is forwarded to the wrapped item and only serving is stored here. The
     * class is private, so instances come from Factory.create.
     */
    private data class Dto(
        private val foodItem: FoodItem,
        override val serving: FoodItem.ServingSize,
    ) : FoodItem by foodItem, MealFoodItem {
        /**
         * The serving is built from the item's own amount, so the two agree.
         */
        constructor(foodItemAmount: FoodItemAmount) : this(
            foodItem = foodItemAmount,
            serving = FoodItem.ServingSize
                .Dto(foodItemAmount.amount),
        )
    }

    /**
     * The values of [foodItem] with its serving replaced, for example converted from ounces to
     * grams.
     */
    data class Adjusted(
        private val foodItem: MealFoodItem,
        override val serving: FoodItem.ServingSize,
    ) : FoodItem by foodItem, MealFoodItem

    /**
     * Callers get the MealFoodItem interface, never the concrete Dto.
     */
    companion object Factory {
        fun create(
            foodItem: FoodItem,
            serving: FoodItem.ServingSize,
        ): MealFoodItem {
            return Dto(
                foodItem = foodItem,
                serving = serving,
            )
        }

        /**
         * The item of [foodItemAmount] with its amount as the serving.
         */
        fun create(foodItemAmount: FoodItemAmount): MealFoodItem = Dto(foodItemAmount)
    }
}
