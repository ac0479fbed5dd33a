/*
 * Converts kilograms to pounds of 0.45359237 kg each; for example, 1 kg gives about 2.2046.
 */
package app.units.conversion

import javax.measure.Unit
import javax.measure.quantity.Mass
import tech.units.indriya.unit.Units

internal class KilogramToPoundConverter : AbstractUnitConverter<Mass>() {
    override val fromUnit: Unit<Mass> get() = Units.KILOGRAM
    override val toUnit: Unit<Mass> get() = Units.KILOGRAM.multiply(0.45359237)
}
