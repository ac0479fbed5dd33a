package app.nutrition2

/**
 * The values a food item can have per 100 g. 100 g hold at most 100 g of each macronutrient, and
 * pure fat gives 930 kcal (9.3 kcal a gram, the factor the macros views use).
 */
internal val caloriesRange: ClosedFloatingPointRange<Float> = 0f..930f
internal val fatRange: ClosedFloatingPointRange<Float> = 0f..100f
internal val proteinRange: ClosedFloatingPointRange<Float> = 0f..100f
internal val carbsRange: ClosedFloatingPointRange<Float> = 0f..100f

/**
 * The grams one serving can weigh: more than nothing and at most a kilogram.
 */
internal val servingRange: ClosedFloatingPointRange<Float> = 1f..1000f
