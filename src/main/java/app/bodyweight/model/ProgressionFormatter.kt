/*
 * Turns a body weight progression into display text by choosing one of two format strings from the
 * current unit system. Both strings are read once, at construction, but the unit system is fetched
 * again on every call.
 */
package app.bodyweight.model

import unitsystem.UnitSystem
import unitsystem.FetchUnitSystemStateUseCase
import common.result.ResultSuccess
import android.content.Context

class ProgressionFormatter(
    context: Context,
    private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
) {
    private val neutralFormat: String = context.getString(2132017898)
    private val signedFormat: String = context.getString(2132017895)

    // Falls back to metric when the unit system state is not a success
    private suspend fun unitSystem(): UnitSystem {
        val state = fetchUnitSystemStateUseCase()
        return if (state is ResultSuccess) state.value else UnitSystem.Metric
    }

    /**
     * Metric picks neutralFormat and every other unit system picks signedFormat; either one is
     * given the raw Float.
     */
    suspend operator fun invoke(bodyWeightProgression: ProgressionRange.Progression): String {
        return if (unitSystem() is UnitSystem.Metric) {
            neutralFormat.format(bodyWeightProgression.progression)
        } else {
            signedFormat.format(bodyWeightProgression.progression)
        }
    }
}
