package app.mellaren.calories

/**
 * Separate type so snack calories can be injected on their own.
 */
interface MealCaloriesStreamSecond : CaloriesStreamProvider
