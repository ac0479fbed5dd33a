package com.talvitra.mealtype

/**
 * The meal a food entry belongs to. The database stores the constant's name as TEXT in
 * meal_entry.meal_label, so renaming a constant would stop existing rows from parsing.
 */
enum class MealType {
    BREAKFAST,
    LUNCH,
    DINNER,
    SNACK,
}
