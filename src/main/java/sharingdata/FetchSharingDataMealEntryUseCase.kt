package sharingdata

import app.aggregate.SyncDataDto
import app.model.TrackedEntry
import arrow.core.Option
import database.mellaren.MellaRenRepository

/**
 * Reads every meal entry for sharing.
 */
class FetchSharingDataMealEntryUseCase(
    private val mellaRenRepository: MellaRenRepository,
) {

    /**
     * All meal entries with their food item and amount; None when the read fails.
     */
    suspend operator fun invoke(): Option<TrackedEntry> = Option.catch {
        TrackedEntry.MellaRen(
            SyncDataDto.SyncDataDtoImpl(mellaRenFoodItems = mellaRenRepository.getAllMeals()),
        )
    }
}
