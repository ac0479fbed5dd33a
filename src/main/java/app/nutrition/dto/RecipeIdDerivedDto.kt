/*
 * Attaches a numeric recipe id to a RecipeDerivedDto, so the pair can act as both a display model
 * and derived recipe data. Equality and hashing cover both parts. The derived properties are read
 * through from the wrapped object.
 */
package app.nutrition.dto

import app.recipe.Recipe
import app.recipe.derived.RecipeDerived
import app.recipe.derived.RecipeDisplayModel

class RecipeIdDerivedDto(
    private val recipeDerived: RecipeDerivedDto,
    override val id: RecipeIdDerivedDto.RecipeId,
) : RecipeDisplayModel, RecipeDerived {
    /**
     * Holds the id as a Long, and both equals and hashCode depend only on that value.
     */
    class RecipeId(override val value: Long) : Recipe.RecipeId {
        override fun toString(): String {
            return "Id(value=$value)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecipeId) return false

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }
    }

    override fun toString(): String {
        return "RecipeIdDerivedDto(recipeDerived=$recipeDerived, id=$id)"
    }

    /**
     * Two instances with the same id but different derived data are unequal, because both fields
     * must match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecipeIdDerivedDto) return false

        if (recipeDerived != other.recipeDerived) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = recipeDerived.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * These four getters return the wrapped RecipeDerivedDto's values on each access and store no
     * copies.
     */
    override val macrosAmountCalories: Recipe.MacrosAmount
        get() = recipeDerived.macrosAmountCalories
    override val macrosCalories: Recipe.Macros
        get() = recipeDerived.macrosCalories
    override val ingredientsCount: RecipeDerived.IngredientsCountSource
        get() = recipeDerived.ingredientsCount
    override val name: String
        get() = recipeDerived.name
}
