package unitsystem

import app.settings.UnitSystemSetting
import common.result.Failure
import common.result.LocalizedText
import common.result.ResultSuccess

/**
 * Reads the chosen unit system once.
 */
class FetchUnitSystemStateUseCase(
    private val unitSystemSetting: UnitSystemSetting,
) {
    /**
     * A Failure when no unit system was chosen yet (the stored value is still the default, metric)
     * or the setting can't be read; callers then fall back to [UnitSystem.Metric].
     */
    suspend operator fun invoke(): LocalizedText<UnitSystem> =
        unitSystemSetting.unitSystem().fold(
            ifEmpty = { Failure(NoSuchElementException("${UnitSystem::class.simpleName} NOT CHOSEN")) },
            ifSome = { ResultSuccess(it.toUnitSystem()) },
        )
}
