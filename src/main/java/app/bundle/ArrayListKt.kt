package app.bundle

/**
 * Returns this collection itself if it already is a [java.util.ArrayList], otherwise a new
 * [java.util.ArrayList] holding its elements.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Collection<*>.asArrayList(): java.util.ArrayList<T> {
    // Reuses the same instance, so later changes to either are shared.
    return if (this is java.util.ArrayList<*>) {
        this as java.util.ArrayList<T>
    } else {
        java.util.ArrayList(this as Collection<T>)
    }
}
