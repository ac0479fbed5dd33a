/*
 * Converts feet to centimetres, with a foot defined as 0.3048 metre; for example, 2 ft gives 60.96
 * cm.
 */
package app.units.conversion

import javax.measure.MetricPrefix
import javax.measure.Unit
import javax.measure.quantity.Length
import tech.units.indriya.unit.Units

internal class FootToCentimeterConverter : AbstractUnitConverter<Length>() {
    override val fromUnit: Unit<Length> get() = Units.METRE.multiply(0.3048)
    override val toUnit: Unit<Length> get() = Units.METRE.prefix(MetricPrefix.CENTI)
}
