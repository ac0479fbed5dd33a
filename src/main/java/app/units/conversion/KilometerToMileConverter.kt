/*
 * Converts kilometres to miles of 1609.344 metres each; for example, 10 km gives about 6.2137.
 */
package app.units.conversion

import javax.measure.MetricPrefix
import javax.measure.Unit
import javax.measure.quantity.Length
import tech.units.indriya.unit.Units

internal class KilometerToMileConverter : AbstractUnitConverter<Length>() {
    override val fromUnit: Unit<Length> get() = Units.METRE.prefix(MetricPrefix.KILO)
    override val toUnit: Unit<Length> get() = Units.METRE.multiply(1609.344)
}
