/*
 * Converts a product lookup result into a FoodItem. Nutrition is parsed from the attributes, first
 * from a calories value and then, if that fails, from a joule value converted to calories. A
 * serving size, when present, wraps the item in a MealFoodItem. The network entry point returns
 * the barcode as Left when the call throws or yields no item.
 */
package food.barcode

import app.food.FoodItem
import app.food.MealFoodItem
import app.networking.OFFHttpApi
import arrow.core.Either
import arrow.core.getOrElse
import arrow.core.raise.either
import arrow.core.raise.nullable
import energy.Joules
import energyconversion.toCalories
import nutrition.model.Attributes
import nutrition.model.Product

private fun Attributes.parseNutrition(): FoodItem? {
    val caloriesItem = parseCaloriesItem()
    return caloriesItem ?: parseJouleItem()
}

/**
 * Inside nullable, a failed ensure or any bind on null makes the whole result null, so the name
 * and all four nutrients must be present.
 */
private fun Attributes.parseCaloriesItem(): FoodItem? = nullable {
    ensure(!productName.isNullOrEmpty())

    productName.bind().createCaloriesItem(
        calories = nutrients.bind().calories.bind(),
        protein = nutrients.bind().protein.bind(),
        carbs = nutrients.bind().carbs.bind(),
        fats = nutrients.bind().fats.bind()
    )
}

private fun Attributes.parseJouleItem(): FoodItem? = nullable {
    ensure(!productName.isNullOrEmpty())

    productName.bind().createJouleItem(
        jouleValue = nutrients.bind().joule.bind(),
        protein = nutrients.bind().protein.bind(),
        carbs = nutrients.bind().carbs.bind(),
        fats = nutrients.bind().fats.bind()
    )
}

// Falls back to the scanned barcode when the lookup fails or yields no usable food item.
suspend fun OFFHttpApi.foodItemOrBarcode(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem> = either {
    // Either.catch turns a thrown exception into Left, which getOrElse re-raises as the barcode;
    // the elvis operator covers a successful lookup that yields a null item.
    Either.catch { getProduct(barcode.barcode) }
        .map { product -> product.toFoodItemFromResult() }
        .getOrElse { raise(barcode) }
        ?: raise(barcode)
}

fun Attributes.toFoodItem(): FoodItem? = applyServingSize(parseNutrition())

private fun Attributes.applyServingSize(foodItem: FoodItem?): FoodItem? = nullable {
    when {
        // If the parsed item is null, bind short-circuits to null even when a serving size exists.
        servingSize != null -> MealFoodItem.create(foodItem.bind(), FoodItem.ServingSize.create(servingSize))
        else -> foodItem.bind()
    }
}

fun Product.toFoodItemFromResult(): FoodItem? = attributes.toFoodItem()

private fun String.createCaloriesItem(
    calories: Float,
    protein: Float,
    carbs: Float,
    fats: Float
): FoodItem = FoodItem.create(this, calories, protein, carbs, fats)

private fun String.createJouleItem(
    jouleValue: Float,
    protein: Float,
    carbs: Float,
    fats: Float
): FoodItem {
    // Converting here means that both parsing paths hand calories to FoodItem.create.
    val calories = Joules(jouleValue).toCalories()
    return FoodItem.create(this, calories, protein, carbs, fats)
}
