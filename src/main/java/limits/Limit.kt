package limits

/**
 * The most entries a list or a query takes; each subclass says how many.
 */
abstract class Limit {
    abstract val limit: Int
}
