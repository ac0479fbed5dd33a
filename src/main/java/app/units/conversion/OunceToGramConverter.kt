/*
 * Converts ounces to grams at 28.349523125 g per ounce; for example, 2 oz gives about 56.699.
 */
package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass
import tech.units.indriya.unit.Units

internal class OunceToGramConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Units.GRAM.multiply(28.349523125)
    override val toUnit: Unit<Mass> get() = Units.GRAM
}
