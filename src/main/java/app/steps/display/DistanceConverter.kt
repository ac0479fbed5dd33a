/*
 * Converts a distance for display: under the imperial unit system the value goes through
 * KilometerToMileConverter, and under any other it passes through IdentityConverter.
 */
package app.steps.display

import unitsystem.UnitSystem
import app.units.conversion.IdentityConverter
import app.units.conversion.KilometerToMileConverter
import app.units.conversion.UnitConverter
import app.auth.model.ActivityDaySummary

class DistanceConverter {

    private val metricConverter = KilometerToMileConverter()
    private val imperialConverter = IdentityConverter()

    /**
     * metricConverter is picked only for Imperial.
     */
    private fun pickConverter(unitSystem: UnitSystem): UnitConverter = when (unitSystem) {
        is UnitSystem.Imperial -> metricConverter
        else -> imperialConverter
    }

    /**
     * The converted value is parsed and then rebuilt into a new Distance instead of changing the
     * input.
     */
    fun convert(distance: ActivityDaySummary.Distance, unitSystemState: UnitSystem): ActivityDaySummary.Distance =
        ActivityDaySummary.Distance.from(ActivityDaySummary.Distance.parse(pickConverter(unitSystemState).convert(distance.value)))


}
