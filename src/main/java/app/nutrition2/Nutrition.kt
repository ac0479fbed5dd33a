/*
 * Turns raw nutrition input into a FoodItem, and decides whether that food becomes a MealFoodItem
 * based on its serving size. Each field has a private validator that raises an error when the
 * value is null or outside its range. A public wrapper exposes that Either, and a private getXOr
 * helper swaps any error for a fixed default. As a result, conversion itself never fails. Only
 * combineResults carries errors, passing on whichever Left it meets first.
 */
package app.nutrition2

import app.food.FoodItem
import app.food.FoodItem.ServingSize as ServingSize2
import app.food.MealFoodItem
import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.getOrElse
import arrow.core.raise.either

private fun defaultProtein(): Float =
    0f

/**
 * A null or out-of-range serving becomes 100f, so a null receiver yields a serving of 100.
 */
fun Float?.toServing(): ServingSize2 {
    val serving = getServingValueOr { defaultServingValue() }
    return ServingSize2.create(serving)
}

private fun defaultServingValue(): Float =
    100f

/**
 * Returns Left(this food) when the serving equals the 100f default, and Right(MealFoodItem)
 * otherwise. A serving given explicitly as exactly 100 therefore also yields Left.
 */
fun FoodItem.toRecipeResult(serving: ServingSize2): Either<FoodItem, MealFoodItem> = either {
    if (isNotDefaultServing(serving).not()) {
        raise(this@toRecipeResult)
    }

    MealFoodItem.create(
        this@toRecipeResult,
        serving
    )
}

/**
 * The nutrition result is bound first. If it is a Left, the serving result is never examined, so
 * the two sets of errors are not combined.
 */
fun Either<NonEmptyList<NutritionError>, FoodItem>.combineResults(
    errorsOrServing: Either<NonEmptyList<ServingError>, ServingSize2>,
): Either<NonEmptyList<NutritionError>, Either<FoodItem, MealFoodItem>> = either {
    this@combineResults
        .bind()
        .toRecipeResult(errorsOrServing.bind())
}

/**
 * Each field falls back independently. For example, an invalid fat of -5 becomes 0f while valid
 * calories are kept.
 */
fun NutritionInput.toNutrition(): FoodItem {
    val name = getNameOr { defaultName() }
    val calories = getCaloriesOr { defaultCalories() }
    val fat = getFatOr { defaultFat() }
    val protein = getProteinOr { defaultProtein() }
    val carbs = getCarbsOr { defaultCarbs() }
    return FoodItem.create(
        name,
        calories,
        fats = fat,
        protein = protein,
        carbs = carbs,
    )
}

private fun NutritionInput.getNameOr(producer: () -> String): String =
    name(this).getOrElse { producer.invoke() }

private fun validateCarbs(nutrition: NutritionInput): Either<CarbsError, Float> = either {
    if (nutrition.carbs == null) raise(CarbsError)
    if ((nutrition.carbs in carbsRange).not()) raise(CarbsError)
    nutrition.carbs
}

private fun NutritionInput.getCarbsOr(producer: () -> Float): Float =
    carbs(this).getOrElse { producer.invoke() }

/**
 * Unlike the other fields, serving reports a missing value and an out-of-range value as two
 * different errors.
 */
private fun validateServingValue(servingValue: Float?): Either<ServingError, Float> = either {
    if (servingValue == null) raise(MissingServingError)
    if ((servingValue in servingRange).not()) raise(ServingOutOfRangeError)
    servingValue
}

private fun Float?.getServingValueOr(producer: () -> Float): Float =
    servingValue(this).getOrElse { producer.invoke() }

private fun defaultName(): String =
    ""

/**
 * An exact float comparison, so 100.0001f counts as a non-default serving.
 */
private fun isNotDefaultServing(serving: ServingSize2): Boolean =
    serving.servingSize != defaultServingValue()

private fun validateName(nutrition: NutritionInput): Either<NameError, String> = either {
    if (nutrition.name == null) raise(NameError)
    // Emptiness is checked before trimming, so a name of only spaces passes and comes back as an
    // empty string.
    if (nutrition.name.isNotEmpty().not()) raise(NameError)
    nutrition.name.trim()
}

fun name(nutrition: NutritionInput): Either<NameError, String> =
    validateName(nutrition)

private fun defaultCalories(): Float =
    0.0f

private fun NutritionInput.getCaloriesOr(producer: () -> Float): Float =
    calories(this).getOrElse { producer.invoke() }

private fun validateCalories(nutrition: NutritionInput): Either<CaloriesError, Float> = either {
    if (nutrition.calories == null) raise(CaloriesError)
    if ((nutrition.calories in caloriesRange).not()) raise(CaloriesError)
    nutrition.calories
}

fun calories(nutrition: NutritionInput): Either<CaloriesError, Float> =
    validateCalories(nutrition)

private fun defaultFat(): Float =
    0.0f

private fun defaultCarbs(): Float =
    0.0f

private fun NutritionInput.getFatOr(producer: () -> Float): Float =
    fat(this).getOrElse { producer.invoke() }

private fun validateFat(nutrition: NutritionInput): Either<FatError, Float> = either {
    if (nutrition.fat == null) raise(FatError)
    if ((nutrition.fat in fatRange).not()) raise(FatError)
    nutrition.fat
}

fun fat(nutrition: NutritionInput): Either<FatError, Float> =
    validateFat(nutrition)

private fun NutritionInput.getProteinOr(producer: () -> Float): Float =
    protein(this).getOrElse { producer.invoke() }

private fun validateProtein(nutrition: NutritionInput): Either<ProteinError, Float> = either {
    if (nutrition.protein == null) raise(ProteinError)
    if ((nutrition.protein in proteinRange).not()) raise(ProteinError)
    nutrition.protein
}

fun protein(nutrition: NutritionInput): Either<ProteinError, Float> =
    validateProtein(nutrition)

fun servingValue(value: Float?): Either<ServingError, Float> =
    validateServingValue(value)

fun carbs(nutrition: NutritionInput): Either<CarbsError, Float> =
    validateCarbs(nutrition)
