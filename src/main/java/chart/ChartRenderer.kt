package chart

/**
 * Draws values of type [D] into a chart view of type [C]: [attach] binds the view once, then each
 * [render] draws new values into it.
 */
interface ChartRenderer<C, D> {

    /** Binds [chart] and sets up its look; must run before [render]. */
    fun attach(chart: C)

    /** Draws [values] into the attached chart. */
    suspend fun render(values: D)
}
