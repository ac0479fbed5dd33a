package app.recipe

/**
 * A recipe to be made from the entries of a meal, and how many portions that meal makes.
 */
interface RecipePortions : Recipe {

    /**
     * The number of portions; each ingredient's amount in the recipe is the meal's amount divided
     * by it.
     */
    val portionSize: Float

    /**
     * The share of the meal in one portion, 1 / [portionSize]. For example 4 portions give 0.25.
     */
    val amountsPerServing: Float
        get() = 1f / portionSize
}
