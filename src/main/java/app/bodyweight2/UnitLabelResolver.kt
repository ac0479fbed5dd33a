/*
 * Maps a unit system to a BodyWeight unit label using strings read once from resources at
 * construction.
 */
package app.bodyweight2

import android.content.Context
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import unitsystem.UnitSystem as UnitSystem2

class UnitLabelResolver(
    context: Context,
) {

    private val metricLabel: String = context.getString(R.string.unit_metric_common_label)
    private val imperialLabel: String = context.getString(R.string.unit_imperial_common_label)

    fun resolveUnit(
        unitSystem: UnitSystem2
    ): BodyWeight.Unit {

        // With no else branch, this when compiles only while Metric and Imperial are the only
        // UnitSystem2 subtypes.
        val label = when (unitSystem) {
            is UnitSystem2.Metric -> metricLabel
            is UnitSystem2.Imperial -> imperialLabel
        }

        return BodyWeight.Unit.Label(label)
    }
}
