package app.food

/**
 * Represents an individual food item with the details on its serving size.
 */
sealed interface MealFoodItem : FoodItem {
    val serving: FoodItem.ServingSize

    interface Nutrients {
        val caloriesCount: Float
        val proteinCount: Float
        val carbohydratesCount: Float
        val fatsCount: Float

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
                .Amount(foodItemAmount.amount),
        )
    }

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
    }
}
