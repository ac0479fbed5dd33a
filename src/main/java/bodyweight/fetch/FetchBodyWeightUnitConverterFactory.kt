/*
 * Picks the converter for body weights from the user's unit system: metric gets the
 * IdentityConverter and any other system gets the KilogramToPoundConverter. Both are built once
 * and reused.
 */
package bodyweight.fetch

import app.units.conversion.IdentityConverter
import app.units.conversion.KilogramToPoundConverter
import app.units.conversion.UnitConverter
import common.result.ResultSuccess
import unitsystem.UnitSystem
import unitsystem.FetchUnitSystemStateUseCase

internal class FetchBodyWeightUnitConverterFactory(
    private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
) {
    private val metricConverter: UnitConverter = IdentityConverter()
    private val imperialConverter: UnitConverter = KilogramToPoundConverter()

    private suspend fun getUnitSystem(): UnitSystem {
        // A failed lookup falls back to metric, so values pass through unchanged.
        return when (val result = fetchUnitSystemStateUseCase.invoke()) {
            is ResultSuccess -> result.value
            else -> UnitSystem.Metric
        }
    }

    /**
     * The unit system is read again on each call, so a change applies from the next conversion.
     */
    suspend fun createConverter(): UnitConverter {
        return when (getUnitSystem()) {
            is UnitSystem.Metric -> metricConverter
            else -> imperialConverter
        }
    }
}
