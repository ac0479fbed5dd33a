/*
 * Public wrappers forwarding to the internal list-copy and string-escape helpers.
 */
package app.collections

fun <T> immutableCopy(name: String, list: List<T?>): List<T> = immutableCopyChecked(name, list)

fun escapeString(value: String): String = escapeChars(value)
