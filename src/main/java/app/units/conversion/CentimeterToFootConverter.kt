package app.units.conversion

import javax.measure.MetricPrefix
import javax.measure.Unit
import javax.measure.quantity.Length

/**
 * fromUnit is the CENTI-prefixed unit. FootToCentimeterConverter swaps both units.
 */
internal class CentimeterToFootConverter : AbstractUnitConverter<Length>() {
    override val fromUnit: Unit<Length> get() = Jl.i_2.i.prefix(MetricPrefix.CENTI)
    override val toUnit: Unit<Length> get() = Bl.b_2.f
}
