package affiliate.model

import app.food.FoodItem
import model.Product

/**
 * An affiliate product that can be entered in the diary as a food item: one whose nutritional
 * values are known. Its values are per 100 g of the product.
 */
sealed interface ProductFoodItem : FoodItem {
    val product: Product

    /** The food item's carbs, under the name the product views read. */
    val carbohydrates: Float get() = carbs

    /** The food item's fats, under the name the product views read. */
    val fat: Float get() = fats

    /** A product together with the nutritional values the catalog gives for it. */
    data class Loaded(
        override val product: Product,
        private val nutritionalValues: Product.NutritionalValues,
    ) : ProductFoodItem {
        override val name: String get() = product.title
        override val calories: Float get() = nutritionalValues.calories
        override val protein: Float get() = nutritionalValues.protein
        override val carbs: Float get() = nutritionalValues.carbohydrates
        override val fats: Float get() = nutritionalValues.fats
    }

    companion object {
        /** The food item of [product], which must carry nutritional values. */
        operator fun invoke(product: Product): ProductFoodItem =
            Loaded(product, requireNotNull(product.nutritionalValues) { "${product.title} has no nutritional values" })
    }
}
