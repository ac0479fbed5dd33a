/*
 * Implements DeleteMealEntriesUseCase by delegating straight to DeleteMealEntriesLocalUseCase, so
 * the local deletion's Result is returned unchanged.
 */
package mellaren.delete

import app.meal.entry.MellaRenWithFood

class DeleteMealEntriesUseCaseImpl(
    private val deleteMealEntriesLocalUseCase: DeleteMealEntriesLocalUseCase
) : DeleteMealEntriesUseCase {

    override suspend fun deleteMealEntries(mealEntries: List<MellaRenWithFood>): Result<Unit> {
        return deleteMealEntriesLocalUseCase.deleteMealEntriesLocally(mealEntries)
    }

}
