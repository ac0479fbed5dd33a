package unitsystem

import app.settings.UnitSystemSetting
import kotlin.coroutines.cancellation.CancellationException

/**
 * Saves the unit system the user chose.
 */
class UpdateUnitSystemUseCase(
    private val unitSystemSetting: UnitSystemSetting,
) {
    /**
     * Any failure while saving comes back as Result.failure; only cancellation is rethrown.
     */
    suspend operator fun invoke(unitSystem: UnitSystem): Result<Unit> =
        runCatching { unitSystemSetting.updateUnitSystem(unitSystem.toUnitSystemProto()) }
            .onFailure { if (it is CancellationException) throw it }
}
