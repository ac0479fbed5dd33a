package app.units.conversion

/**
 * Results are always Float, so Double inputs may lose precision.
 */
internal interface UnitConverter {
    fun convert(value: Number): Float
}
