/*
 * Passes any Number through unchanged except for narrowing to Float.
 */
package app.units.conversion

internal class IdentityConverter : UnitConverter {
    override fun convert(value: Number): Float = value.toFloat()
}
