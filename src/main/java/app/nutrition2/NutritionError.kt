package app.nutrition2

/**
 * Why a typed nutrition fact or serving can't be taken: each field has its own error, so the form
 * can mark the field it belongs to.
 */
sealed interface NutritionError

/** The name is missing or empty. */
data object NameError : NutritionError

/** The calories are missing or outside [caloriesRange]. */
data object CaloriesError : NutritionError

/** The fat is missing or outside [fatRange]. */
data object FatError : NutritionError

/** The protein is missing or outside [proteinRange]. */
data object ProteinError : NutritionError

/** The carbohydrates are missing or outside [carbsRange]. */
data object CarbsError : NutritionError

/**
 * Why a typed serving can't be taken; it is a [NutritionError] too, so both land in one list.
 */
sealed interface ServingError : NutritionError

/** No serving was typed. */
data object MissingServingError : ServingError

/** The serving is outside [servingRange]. */
data object ServingOutOfRangeError : ServingError
