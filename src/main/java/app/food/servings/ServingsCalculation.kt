package app.food.servings

import app.food.FoodItem
import app.food.MealFoodItem

/**
 * Calories per gram of protein and carbohydrates, and of fats: the factors the database's macros
 * views (food_item_macros_calories_view and the others) use too.
 */
private const val PROTEIN_CARBS_KCAL_PER_GRAM = 4.1f
private const val FATS_KCAL_PER_GRAM = 9.3f

/**
 * The calories each macronutrient of [foodItem] gives per 100 g. For example 10 g of protein,
 * 20 g of carbohydrates and 5 g of fats give 41, 82 and 46.5.
 */
fun macrosCalculator(foodItem: FoodItem): FoodItem.Macros =
    FoodItem.Macros.Dto(
        proteinCalories = foodItem.protein * PROTEIN_CARBS_KCAL_PER_GRAM,
        carbohydratesCalories = foodItem.carbs * PROTEIN_CARBS_KCAL_PER_GRAM,
        fatsCalories = foodItem.fats * FATS_KCAL_PER_GRAM,
    )

/**
 * The calories and macronutrient grams of one serving of [foodItem], whose values are per 100 g:
 * a 30 g serving holds 0.3 times each of them.
 */
fun nutrientCalculator(foodItem: MealFoodItem): MealFoodItem.Nutrients {
    val servingFactor = foodItem.serving.servingSize / 100f
    return MealFoodItem.Nutrients.Dto(
        caloriesCount = foodItem.calories * servingFactor,
        proteinCount = foodItem.protein * servingFactor,
        carbohydratesCount = foodItem.carbs * servingFactor,
        fatsCount = foodItem.fats * servingFactor,
    )
}
