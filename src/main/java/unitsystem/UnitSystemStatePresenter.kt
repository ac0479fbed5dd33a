package unitsystem

import app.settings.UnitSystemSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Streams the chosen unit system; a setting never written reads as [UnitSystem.Metric].
 */
class UnitSystemStatePresenter(
    private val unitSystemSetting: UnitSystemSetting,
) {
    /**
     * Emits the current unit system on collection and again whenever it changes.
     */
    fun unitSystemFlow(): Flow<UnitSystem> =
        unitSystemSetting.unitSystemFlow()
            .map { it.toUnitSystem() }
            .distinctUntilChanged()

    val unitSystemStates: Flow<UnitSystem>
        get() = unitSystemFlow()
}
