/*
 * Contract for deleting a list of meal entries, reporting the outcome as a Result.
 */
package mellaren.delete

import app.meal.entry.MellaRenWithFood

interface DeleteMealEntriesUseCase {

    suspend fun deleteMealEntries(
        mealEntries: List<MellaRenWithFood>
    ): Result<Unit>

}
