package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass

/**
 * Exact reverse of KilogramToPoundConverter, using the same two units swapped.
 */
internal class PoundToKilogramConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Bl.a_2.f
    override val toUnit: Unit<Mass> get() = Jl.i_2.h
}
