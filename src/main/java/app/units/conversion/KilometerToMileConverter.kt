package app.units.conversion

import javax.measure.MetricPrefix
import javax.measure.Unit
import javax.measure.quantity.Length

/**
 * fromUnit applies KILO to the base unit that CentimeterToFootConverter prefixes with CENTI.
 */
internal class KilometerToMileConverter : AbstractUnitConverter<Length>() {
    override val fromUnit: Unit<Length> get() = Jl.i_2.i.prefix(MetricPrefix.KILO)
    override val toUnit: Unit<Length> get() = Bl.b_2.j
}
