package app.recipe

/**
 * A named recipe (a recipe row). Its food items, with the amount of each in one portion, are the
 * recipe_food_items rows of its id.
 */
interface Recipe {

    val name: String

    /**
     * The id of a recipe row, as the recipe screens read it from their recipeId argument.
     */
    interface Id {
        val value: Long
    }

    /**
     * The id of a recipe row, as the create and update use cases hand it on.
     */
    interface RecipeId {
        val value: Long

        @JvmInline
        private value class Dto(override val value: Long) : RecipeId

        companion object {
            /**
             * Wraps a row id, for example the one RecipeDao.insert returns.
             */
            operator fun invoke(value: Long): RecipeId = Dto(value)
        }
    }

    /**
     * Calories from each macronutrient: protein and carbohydrates at 4.1 kcal/g, fats at 9.3 kcal/g.
     */
    interface Macros {
        val proteinCalories: Float
        val carbohydratesCalories: Float
        val fatsCalories: Float
    }

    /**
     * Total calories and grams of each macronutrient.
     */
    interface MacrosAmount {
        val caloriesCount: Float
        val proteinCount: Float
        val carbohydratesCount: Float
        val fatsCount: Float
    }
}
