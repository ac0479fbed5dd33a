package unitsystem

import app.settings.UnitSystemSetting

/**
 * Saves the unit system the user chose.
 */
class UpdateUnitSystemUseCase(
    private val unitSystemSetting: UnitSystemSetting,
) {
    /**
     * Any failure while saving comes back as Result.failure; nothing is thrown.
     */
    suspend operator fun invoke(unitSystem: UnitSystem): Result<Unit> =
        runCatching { unitSystemSetting.updateUnitSystem(unitSystem.toUnitSystemProto()) }
}
