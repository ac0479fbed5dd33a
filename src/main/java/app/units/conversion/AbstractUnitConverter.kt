/*
 * Base for javax.measure converters: subclasses name fromUnit and toUnit, and convert applies the
 * conversion between them as a Float.
 */
package app.units.conversion

import javax.measure.Quantity
import javax.measure.Unit

internal abstract class AbstractUnitConverter<T : Quantity<T>> : UnitConverter {
    protected abstract val fromUnit: Unit<T>
    protected abstract val toUnit: Unit<T>

    // Built eagerly when the converter is constructed.
    private val converter: javax.measure.UnitConverter by lazyOf(buildConverter())
    /**
     * Called during base construction, so subclasses supply both units as getters.
     */
    private fun buildConverter(): javax.measure.UnitConverter = fromUnit.getConverterTo(toUnit)

    override fun convert(value: Number): Float = converter.convert(value).toFloat()
}
