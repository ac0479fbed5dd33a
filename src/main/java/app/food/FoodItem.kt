package app.food

interface FoodItem {
    val name: String
    val calories: Float
    val protein: Float
    val carbs: Float
    val fats: Float

    /**
     * Metadata about the available presences for this product.
     */
    sealed interface Presence {
        data object Present : Presence
        data object Absent : Presence
    }

    interface Barcode {
        val barcode: String

        @JvmInline
        value class Dto(override val barcode: String) : Barcode
    }

    interface Label {
        val value: String

        @JvmInline
        value class Dto(override val value: String) : Label
    }

    interface Amount {
        val amount: Float

        data class Dto(
            override val amount: Float,
        ) : Amount {
            /**
             * Amount and ServingSize convert both ways and carry the same Float unchanged. For
             * example, Amount.Dto(ServingSize.create(2.5f)).amount is 2.5f.
             */
            constructor(serving: ServingSize) : this(
                amount = serving.servingSize
            )
        }

        /**
         * The label associated with a given amount of a product.
         */
        interface AmountUnitLabel {
            val unitLabel: String

            @JvmInline
            value class Dto(
                override val unitLabel: String,
            ) : AmountUnitLabel
        }
    }


    /**
     * The size of one serving of a food item. Size is the plain value; it is also a ServingSize,
     * so a recalculated serving goes wherever either type is taken.
     */
    interface Serving {
        val servingSize: Float

        @JvmInline
        value class Size(override val servingSize: Float) : ServingSize
    }

    interface ServingSize : Serving {
        override val servingSize: Float

        @JvmInline
        value class Dto(
            override val servingSize: Float,
        ) : ServingSize {
            constructor(amount: Amount) : this(amount.amount)
        }

        companion object {
            /**
             * Returns the value class behind the ServingSize interface, so callers never depend on
             * Dto directly.
             */
            fun create(servingSize: Float): ServingSize = Dto(servingSize)
        }
    }

    /**
     * A number of servings of a food item, for example 1.5.
     */
    interface Servings {
        val value: Float

        @JvmInline
        value class Quantity(override val value: Float) : Servings
    }

    interface Quantity {
        val value: Float

        @JvmInline
        value class Dto(override val value: Float) : Quantity
    }

    interface Macros {
        val proteinCalories: Float
        val carbohydratesCalories: Float
        val fatsCalories: Float

        data class Dto(
            override val proteinCalories: Float,
            override val carbohydratesCalories: Float,
            override val fatsCalories: Float,
        ) : Macros
    }

    sealed interface IgnoreState {
        data object Ignored : IgnoreState
        data object Visible : IgnoreState
    }

    /**
     * Private, so instances come only from FoodItemFactory and callers only see FoodItem. Being a
     * data class, two instances are equal when all five fields are equal.
     */
    private data class Dto(
        override val name: String,
        override val calories: Float,
        override val protein: Float,
        override val carbs: Float,
        override val fats: Float,
    ) : FoodItem {

        constructor() : this(
            name = "",
            calories = 0f,
            protein = 0f,
            carbs = 0f,
            fats = 0f,
        )

        constructor(foodItem: FoodItem) : this(
            name = foodItem.name,
            calories = foodItem.calories,
            protein = foodItem.protein,
            carbs = foodItem.carbs,
            fats = foodItem.fats,
        )
    }

    interface FoodItemId {
        val value: Long
    }

    companion object FoodItemFactory {
        /**
         * Creates a new [FoodItem] from an existing one.
         * @param foodItem The [FoodItem] to copy.
         * @return A new [FoodItem] instance with the same properties as [foodItem].
         */
        fun fromFoodItem(foodItem: FoodItem): FoodItem {
            // Copies the five values into a new Dto. The result keeps those values even if the
            // source implementation later returns different ones, and it equals any other Dto with
            // the same fields.
            return Dto(foodItem)
        }

        /**
         * Factory method to create a new [FoodItem] with all required properties.
         * @return A new [FoodItem] instance with the specified properties.
         */
        fun create(
            name: String,
            calories: Float,
            protein: Float,
            carbs: Float,
            fats: Float,
        ): FoodItem {
            return Dto(
                name = name,
                calories = calories,
                protein = protein,
                carbs = carbs,
                fats = fats,
            )
        }
    }
}
