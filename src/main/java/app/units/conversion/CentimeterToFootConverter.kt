/*
 * Converts centimetres to feet, with a foot defined as 0.3048 metre; for example, 30.48 cm gives
 * 1.0.
 */
package app.units.conversion

import javax.measure.MetricPrefix
import javax.measure.Unit
import javax.measure.quantity.Length
import tech.units.indriya.unit.Units

internal class CentimeterToFootConverter : AbstractUnitConverter<Length>() {
    override val fromUnit: Unit<Length> get() = Units.METRE.prefix(MetricPrefix.CENTI)
    override val toUnit: Unit<Length> get() = Units.METRE.multiply(0.3048)
}
