/*
 * Combines a recipe name with an ingredient count, per-macro calorie values and macro totals into
 * one value object that serves as both a recipe and its derived data. Each nested class is a small
 * value type whose equals and hashCode cover all of its fields. Float fields are compared with
 * compareTo, and the Long count and String name are compared with ==. The outer class compares and
 * hashes its four parts in constructor order. It takes its name from the wrapped RecipeDto.
 */
package app.nutrition.dto

import app.recipe.Recipe
import app.recipe.derived.RecipeDerived

/**
 * Two instances are equal only when the recipe, ingredient count, macro calories and macro amounts
 * all match, and hashCode combines the same four values in that order.
 */
class RecipeDerivedDto(
    private val recipe: RecipeDerivedDto.RecipeDto,
    override val ingredientsCount: RecipeDerivedDto.IngredientsCount,
    override val macrosCalories: RecipeDerivedDto.RecipeDto.MacrosCalories,
    override val macrosAmountCalories: RecipeDerivedDto.RecipeDto.MacrosAmountCalories,
) : Recipe, RecipeDerived {

    /**
     * Wraps the ingredient count as a Long and compares it with plain ==, since integer equality
     * needs no special case.
     */
    class IngredientsCount(override val count: Long) : RecipeDerived.IngredientsCountSource {
        override fun toString(): String {
            return "IngredientsCount(count=$count)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IngredientsCount) return false

            if (count != other.count) return false

            return true
        }

        override fun hashCode(): Int {
            return count.hashCode()
        }
    }


    /**
     * Identity rests solely on name, so two RecipeDto values with the same exact string are equal,
     * and case or whitespace differences make them unequal.
     */
    class RecipeDto(override val name: String) : Recipe {

        override fun toString(): String {
            return "RecipeDto(name=$name)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecipeDto) return false

            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }

        /**
         * Declared as a static nested class, not an inner one, so it holds no reference to a
         * RecipeDto and plays no part in RecipeDto equality. Its three Floats give the calories
         * from each macro.
         */
        class MacrosCalories(
            override val proteinCalories: Float,
            override val carbohydratesCalories: Float,
            override val fatsCalories: Float,
        ) : Recipe.Macros {
            override fun toString(): String {
                return "MacrosCalories(proteinCalories=$proteinCalories, carbohydratesCalories=$carbohydratesCalories, fatsCalories=$fatsCalories)"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is MacrosCalories) return false

                // compareTo makes NaN equal to NaN and separates 0.0 from -0.0, which matches
                // Float.hashCode.
                if (proteinCalories.compareTo(other.proteinCalories) != 0) return false
                if (carbohydratesCalories.compareTo(other.carbohydratesCalories) != 0) return false
                if (fatsCalories.compareTo(other.fatsCalories) != 0) return false

                return true
            }

            override fun hashCode(): Int {
                var result = proteinCalories.hashCode()
                result = 31 * result + carbohydratesCalories.hashCode()
                result = 31 * result + fatsCalories.hashCode()
                return result
            }
        }

        /**
         * Holds a total calorie count plus protein, carbohydrate and fat counts, in that order,
         * which equals and hashCode also follow.
         */
        class MacrosAmountCalories(
            override val caloriesCount: Float,
            override val proteinCount: Float,
            override val carbohydratesCount: Float,
            override val fatsCount: Float,
        ) : Recipe.MacrosAmount {
            override fun toString(): String {
                return "MacrosAmountCalories(caloriesCount=$caloriesCount, proteinCount=$proteinCount, carbohydratesCount=$carbohydratesCount, fatsCount=$fatsCount)"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is MacrosAmountCalories) return false

                if (caloriesCount.compareTo(other.caloriesCount) != 0) return false
                if (proteinCount.compareTo(other.proteinCount) != 0) return false
                if (carbohydratesCount.compareTo(other.carbohydratesCount) != 0) return false
                if (fatsCount.compareTo(other.fatsCount) != 0) return false

                return true
            }

            override fun hashCode(): Int {
                // Each step multiplies by 31 before adding the next field, so swapping two field
                // values usually yields a different hash.
                var result = caloriesCount.hashCode()
                result = 31 * result + proteinCount.hashCode()
                result = 31 * result + carbohydratesCount.hashCode()
                result = 31 * result + fatsCount.hashCode()
                return result
            }
        }
    }

    override fun toString(): String {
        return "RecipeDerivedDto(recipe=$recipe, ingredientsCount=$ingredientsCount, macrosCalories=$macrosCalories, macrosAmountCalories=$macrosAmountCalories)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecipeDerivedDto) return false

        // Because RecipeDto compares only its name, this check reduces to comparing the recipe
        // names.
        if (recipe != other.recipe) return false
        if (ingredientsCount != other.ingredientsCount) return false
        if (macrosCalories != other.macrosCalories) return false
        if (macrosAmountCalories != other.macrosAmountCalories) return false

        return true
    }

    override fun hashCode(): Int {
        var result = recipe.hashCode()
        result = 31 * result + ingredientsCount.hashCode()
        result = 31 * result + macrosCalories.hashCode()
        result = 31 * result + macrosAmountCalories.hashCode()
        return result
    }

    /**
     * Forwarded from the wrapped RecipeDto on each access rather than stored.
     */
    override val name: String
        get() = recipe.name
}
