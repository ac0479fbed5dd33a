package app.recipe.derived

import app.recipe.Recipe

/**
 * A recipe with the values derived from its food items, per portion: how many there are, and the
 * calories and grams of macronutrients they add up to.
 */
interface RecipeDerived : Recipe {

    val ingredientsCount: IngredientsCountSource

    val macrosCalories: Recipe.Macros

    val macrosAmountCalories: Recipe.MacrosAmount

    interface IngredientsCountSource {
        val count: Long
    }
}
