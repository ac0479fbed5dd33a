package nutrition

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.MealFoodItem

/**
 * Calories per gram of protein and carbohydrates, and of fats: the factors the macros view of the
 * database (macros_amount_calories_view) uses too.
 */
private const val PROTEIN_CARBS_KCAL_PER_GRAM = 4.1f
private const val FATS_KCAL_PER_GRAM = 9.3f

/** The share of the per-100 g values that the logged amount stands for. */
private val FoodItemAmount.amountFactor: Float
    get() = amount.amount / 100f

/**
 * The calories each macronutrient of the logged amount gives.
 */
fun FoodItemAmount.calculateMacros(): FoodItem.Macros =
    FoodItem.Macros.Dto(
        proteinCalories = protein * amountFactor * PROTEIN_CARBS_KCAL_PER_GRAM,
        carbohydratesCalories = carbs * amountFactor * PROTEIN_CARBS_KCAL_PER_GRAM,
        fatsCalories = fats * amountFactor * FATS_KCAL_PER_GRAM,
    )

/**
 * The calories and macronutrient grams of the logged amount.
 */
fun FoodItemAmount.calculateNutrients(): MealFoodItem.Nutrients =
    MealFoodItem.Nutrients.Dto(
        caloriesCount = calories * amountFactor,
        proteinCount = protein * amountFactor,
        carbohydratesCount = carbs * amountFactor,
        fatsCount = fats * amountFactor,
    )
