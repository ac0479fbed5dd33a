/*
 * Reads go to the original list until the first add, removeAt or set swaps items for an ArrayList
 * copy, so the original is never changed here.
 */
package app.collections

import java.io.Serializable
import java.util.RandomAccess

internal class MutableOnWriteList<T>(private val original: List<T>) : AbstractMutableList<T>(),
	RandomAccess,
	Serializable {
	var items: List<T> = original
		private set
	
	override val size: Int get() = items.size
	
	override fun add(index: Int, element: T) {
		// After the first copy, items is that ArrayList, so the cast holds.
		if (items === original) {
			items = ArrayList(original)
		}
		(items as ArrayList<T>).add(index, element)
	}
	
	override fun removeAt(index: Int): T {
		if (items === original) {
			items = ArrayList(original)
		}
		return (items as ArrayList<T>).removeAt(index)
	}
	
	override operator fun get(index: Int): T = items[index]
	
	override operator fun set(index: Int, element: T): T {
		if (items === original) {
			items = ArrayList(original)
		}
		return (items as ArrayList<T>).set(index, element)
	}
}
