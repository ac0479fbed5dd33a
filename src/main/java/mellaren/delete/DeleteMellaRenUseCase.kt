package mellaren.delete

import app.meal.entry.MellaRenWithFood

interface DeleteMellaRenUseCase {

    /**
     * Declared as operator invoke so callers write useCase(mellaRen = ...).
     */
    suspend operator fun invoke(mellaRen: MellaRenWithFood): Result<Unit>

}
