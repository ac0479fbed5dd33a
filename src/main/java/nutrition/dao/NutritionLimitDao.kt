package nutrition.dao

import app.macros.MacrosState

/**
 * Writes the nutrition limits (nutrition_limit).
 */
interface NutritionLimitDao {

    /**
     * Stores the amounts as the limit starting on the state's source date. A limit already
     * starting on that date is replaced.
     */
    suspend fun insert(bribeRex: MacrosState)
}
