package app.nutrition2

/**
 * The nutrition facts as typed into the create-food-item form, per 100 g; a field left empty or
 * not a number is null.
 */
data class NutritionInput(
    val name: String?,
    val calories: Float?,
    val fat: Float?,
    val protein: Float?,
    val carbs: Float?,
)
