package app.height

/**
 * A step the user makes to a value entered in the imperial unit system, before it is converted
 * to the metric value that is stored.
 */
sealed interface UnitChange {

    /**
     * A height step in feet; negative to lower the height, e.g. -1/12 for one inch less.
     */
    @JvmInline
    value class Height(val feet: Float) : UnitChange
}
