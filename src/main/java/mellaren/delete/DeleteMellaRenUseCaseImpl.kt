package mellaren.delete

import app.meal.entry.MellaRenWithFood

class DeleteMellaRenUseCaseImpl(
    private val deleteMellaRenLocalUseCase: DeleteMellaRenLocalUseCase
) : DeleteMellaRenUseCase {

    /**
     * Delegates straight to local deletion, as DeleteMealEntriesUseCaseImpl does for several
     * entries.
     */
    override suspend operator fun invoke(mellaRen: MellaRenWithFood): Result<Unit> {
        return deleteMellaRenLocalUseCase.deleteMellaRenLocally(mellaRen)
    }

}
