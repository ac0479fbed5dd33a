package app.mellaren.fetch

import kotlinx.datetime.LocalDate
import app.meal.entry.MellaRenWithFood
import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository

class MealEntriesByDateUseCase(
    private val mellaRenFoodItemDao: MellaRenRepository,
) {
    /**
     * Both dateOfDay and mellaRenType go straight to getMealsSince, and nothing is filtered here.
     */
    suspend fun fetchMealEntries(
        dateOfDay: LocalDate,
        mellaRenType: MealType,
    ): List<MellaRenWithFood> = mellaRenFoodItemDao.getMealsSince(
        dateOfDay,
        mellaRenType,
    )
}
