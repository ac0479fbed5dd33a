/*
 * Formats a BodyWeight.Weight as display text by applying the weight_format string resource to its
 * value. The pattern is read once at construction, and each call first asks
 * FetchUnitSystemStateUseCase for the current unit system.
 */
package bodyweight.fetch

import android.content.Context
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import java.util.Locale
import common.result.ResultSuccess
import unitsystem.UnitSystem as UnitSystem2
import unitsystem.FetchUnitSystemStateUseCase

internal class BodyWeightFormatter(
    context: Context,
    private val fetchUnitSystemStateUseCase:
    FetchUnitSystemStateUseCase,
) {

    private val formatPattern = context.getString(R.string.weight_format)

    /**
     * Any result that is not ResultSuccess yields Metric, so a failed lookup never stops
     * formatting.
     */
    private suspend fun unitSystem() =
        when (val result = fetchUnitSystemStateUseCase()) {
            is ResultSuccess ->
                result.value

            else ->
                UnitSystem2.Metric
        }

    suspend operator fun invoke(
        weight: BodyWeight.Weight,
    ): String {

        val value =
            weight.value

        return when (unitSystem()) {
            is UnitSystem2.Metric -> {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g.
                // 72.5 rather than 72,5 for a decimal pattern.
                String.format(
                    Locale.US,
                    formatPattern,
                    value,
                )
            }
            else -> {
                String.format(
                    Locale.US,
                    formatPattern,
                    value,
                )
            }
        }
    }
}
