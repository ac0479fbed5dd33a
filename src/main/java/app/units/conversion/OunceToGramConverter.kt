package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass

/**
 * Exact reverse of GramToOunceConverter, using the same two units swapped.
 */
internal class OunceToGramConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Bl.a_2.h
    override val toUnit: Unit<Mass> get() = Jl.i_2.l
}
