/*
 * Converts grams to ounces, an ounce being 28.349523125 g, so 28.349523125 g gives 1.0.
 */
package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass
import tech.units.indriya.unit.Units

internal class GramToOunceConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Units.GRAM
    override val toUnit: Unit<Mass> get() = Units.GRAM.multiply(28.349523125)
}
