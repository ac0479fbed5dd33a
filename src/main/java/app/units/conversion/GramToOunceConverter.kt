package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass

/**
 * Exact reverse of OunceToGramConverter, using the same two units swapped.
 */
internal class GramToOunceConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Jl.i_2.l
    override val toUnit: Unit<Mass> get() = Bl.a_2.h
}
