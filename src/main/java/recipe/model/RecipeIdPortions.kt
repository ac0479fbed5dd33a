package recipe.model

import app.recipe.Recipe

/**
 * A stored recipe and the number of its portions to log as meal entries; each ingredient's amount
 * per portion is taken [portionSize] times.
 */
interface RecipeIdPortions {
    val id: Recipe.RecipeId
    val portionSize: Float

    data class Dto(
        override val id: Recipe.RecipeId,
        override val portionSize: Float,
    ) : RecipeIdPortions
}
