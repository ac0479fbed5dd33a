/*
 * Converts a collection to an ArrayList through asArrayList, reusing ArrayList inputs.
 */
package app.bundle

fun <T> Collection<*>.toArrayList(): ArrayList<T> {
    return asArrayList()
}
