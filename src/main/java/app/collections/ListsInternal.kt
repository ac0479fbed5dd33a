/*
 * Makes null-free read-only list copies, unwrapping copy-on-write wrappers first, and
 * backslash-escapes structural characters in strings.
 */
package app.collections

@Suppress("UNCHECKED_CAST")
internal fun <T> immutableCopyChecked(name: String, list: List<T?>): List<T> {
	val result: List<T?> = when (list) {
		is MutableOnWriteList<T?> -> list.items
		else -> list
	}
	return when {
		// Identity comparison to the sentinel values is fine.
		result === emptyList<T>() || result is ImmutableList<*> -> result as List<T>
		else -> {
			val immutableCopy = ImmutableList(result).apply {
				require(!contains(null)) { "$name.contains(null)" }
			}
			immutableCopy as List<T>
		}
	}
}

internal fun escapeChars(value: String): String {
	val length = value.length
	return buildString(length) {
		for (i in value.indices) {
			val char = value[i]
			// Example: "a,b" becomes "a\,b".
			if (char in ",[]{}\\") {
				append('\\')
			}
			append(char)
		}
	}
}
