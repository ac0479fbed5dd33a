package app.collections

import java.io.Serializable
import java.util.RandomAccess

/**
 * Read-only list over a private copy, so later changes to the source list never show through.
 */
internal class ImmutableList<T>(list: List<T>) : AbstractList<T>(), RandomAccess, Serializable {
	
	// Copy into an ArrayList so the backing list is Serializable.
	private val items = ArrayList(list)
	
	override val size: Int get() = items.size
	
	override operator fun get(index: Int): T = items[index]
	
	override fun toArray(): Array<Any?> = items.toTypedArray<Any?>()
}
