package servingsize

import app.settings.ServingSizeSetting
import com.talvitra.ServingSize
import kotlin.coroutines.cancellation.CancellationException

/**
 * Saves whether food items are entered with an adjustable serving size.
 */
class UpdateServingSizeStateUseCase(
    private val servingSizeSetting: ServingSizeSetting,
) {
    /**
     * Any failure while saving comes back as Result.failure; only cancellation is rethrown.
     */
    suspend operator fun invoke(servingSizeState: ServingSizeState): Result<Unit> =
        runCatching { servingSizeSetting.updateServingSize(servingSizeState.toServingSize()) }
            .onFailure { if (it is CancellationException) throw it }

    /**
     * The reverse of ServingSizeStateStreamProvider's mapping, so a saved state streams back unchanged.
     */
    private fun ServingSizeState.toServingSize(): ServingSize = when (this) {
        ServingSizeState.Serving -> ServingSize(state = ServingSize.State.ADJUSTABLE)
        ServingSizeState.Amount -> ServingSize(state = ServingSize.State.NOT_ADJUSTABLE)
    }
}
