package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass

/**
 * Exact reverse of PoundToKilogramConverter, using the same two units swapped.
 */
internal class KilogramToPoundConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Jl.i_2.h
    override val toUnit: Unit<Mass> get() = Bl.a_2.f
}
