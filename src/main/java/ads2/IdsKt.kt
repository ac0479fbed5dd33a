/*
 * Returns the given string unchanged, with no check or conversion.
 */
package ads2

fun requireId(id: String): String = id
