package app.units.conversion

/**
 * Results are always Float, so Double inputs may lose precision.
 */
internal interface UnitConverter {
    fun convert(value: Number): Float

    /**
     * This number converted; lets code in a with(converter) block write value.convert().
     */
    fun Float.convert(): Float = convert(this)
}
