/*
 * Pairs a recipe with its food item amounts, read and written under the key food_items, and lets
 * callers treat the pair as a read-only list of those amounts. Every List member, including size,
 * get, iteration and search, forwards to foodItems, so nothing is copied or cached.
 */
package app.recipe

import app.food.FoodItemAmount
import food.item.dto.FoodItemAmountDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class RecipeFoodItemsDto internal constructor(
    private val recipe: RecipeDto,
    @SerialName("food_items") override val foodItems: List<FoodItemAmountDto>
) : Recipe,
    RecipeFoodItem,
    List<FoodItemAmount> {

    /**
     * Read through the wrapped recipe, so the name is stored once.
     */
    override val name: String
        get() = recipe.name

    override val size: Int
        get() = foodItems.size

    override fun get(index: Int): FoodItemAmount = foodItems[index]

    override fun contains(element: @UnsafeVariance FoodItemAmount) = foodItems.contains(element)

    override fun containsAll(elements: Collection<@UnsafeVariance FoodItemAmount>) =
        foodItems.containsAll(elements)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecipeFoodItemsDto) return false

        if (recipe != other.recipe) return false
        if (foodItems != other.foodItems) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal instances hash alike.
     */
    override fun hashCode() = 31 * recipe.hashCode() + foodItems.hashCode()

    override fun indexOf(element: @UnsafeVariance FoodItemAmount) = foodItems.indexOf(element)

    override fun isEmpty() = foodItems.isEmpty()

    override fun iterator() = foodItems.iterator()

    override fun lastIndexOf(element: @UnsafeVariance FoodItemAmount) = foodItems.lastIndexOf(element)

    override fun listIterator(): ListIterator<FoodItemAmount> = foodItems.listIterator()

    override fun listIterator(index: Int): ListIterator<FoodItemAmount> = foodItems.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int): List<FoodItemAmount> =
        foodItems.subList(fromIndex, toIndex)

    override fun toString() = "RecipeFoodItemsDto(recipe=$recipe, foodItems=$foodItems)"
}
