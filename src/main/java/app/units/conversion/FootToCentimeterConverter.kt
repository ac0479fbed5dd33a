package app.units.conversion

import javax.measure.MetricPrefix
import javax.measure.Unit
import javax.measure.quantity.Length

/**
 * Reverse of CentimeterToFootConverter. Here toUnit carries the CENTI prefix.
 */
internal class FootToCentimeterConverter : AbstractUnitConverter<Length>() {
    override val fromUnit: Unit<Length> get() = Bl.b_2.f
    override val toUnit: Unit<Length> get() = Jl.i_2.i.prefix(MetricPrefix.CENTI)
}
